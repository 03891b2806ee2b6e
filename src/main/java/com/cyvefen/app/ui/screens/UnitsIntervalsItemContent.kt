/*
 * Builds the body of the units-and-intervals card: a Celsius/Fahrenheit choice, a divider, then a
 * labelled slider for the refresh interval. Every control reads its current value from the
 * settings State and sends changes straight to SettingsViewModel, with no local UI state. As a
 * result, a selection or slider move is only shown once the view model updates that state and
 * recomposition reads settings.value again.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.TemperatureUnit
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

fun UnitsIntervalsItemContent(
    language: AppLanguage,
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
): @Composable (() -> Unit) = {
    Column {
        Text(
            AppStrings.tempUnitHeader(language),
            style = MaterialTheme.typography.labelMedium,
            color = MaterialTheme.colorScheme.primary, modifier = Modifier.padding(bottom = 6.dp)
        )
        // The selected flag compares the stored unit with this option, and a click asks the view
        // model to store it rather than toggling anything locally.
        OptionRow(
            AppStrings.celsius(language),
            settings.value.temperatureUnit == TemperatureUnit.CELSIUS
        ) { viewModel.setTemperatureUnit(TemperatureUnit.CELSIUS) }
        OptionRow(
            AppStrings.fahrenheit(language),
            settings.value.temperatureUnit == TemperatureUnit.FAHRENHEIT
        ) { viewModel.setTemperatureUnit(TemperatureUnit.FAHRENHEIT) }

        HorizontalDivider(
            modifier = Modifier.padding(vertical = 10.dp),
            color = MaterialTheme.colorScheme.outline.copy(alpha = 0.4f)
        )
        // The label is formatted from the stored millisecond value, so it follows the slider only
        // through the view model's update.
        Text(
            AppStrings.refreshRateLabel(
                language,
                settings.value.refreshIntervalMs
            ),
            style = MaterialTheme.typography.titleMedium,
            fontWeight = FontWeight.SemiBold, color = MaterialTheme.colorScheme.onSurface
        )
        // With 8 steps over 500..5000 there are 10 stops 500 ms apart (500, 1000, …, 5000), and
        // each snapped float converts to an exact Long. The thumb position is taken from settings,
        // not from the drag, so it stays where the view model leaves it.
        Slider(
            value = settings.value.refreshIntervalMs.toFloat(),
            onValueChange = { viewModel.setRefreshInterval(it.toLong()) },
            valueRange = 500f..5_000f,
            steps = 8,
            colors = SliderDefaults.colors(
                thumbColor = CyanAccent, activeTrackColor = CyanAccent
            )
        )
    }
}
