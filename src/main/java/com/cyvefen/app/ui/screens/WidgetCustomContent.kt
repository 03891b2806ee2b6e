/*
 * Shows a subtitle above six toggle rows, one per widget item. Each row reads its on/off state
 * from the settings State and sends changes to the view model under a fixed string key.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.ui.theme.TextSecondary
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

@Composable
fun WidgetCustomContent(lang: AppLanguage, settings: State<AppSettings>, viewModel: SettingsViewModel) {
    Column {
        Text(AppStrings.widgetCustomSub(lang), style = MaterialTheme.typography.bodyMedium, color = TextSecondary,
            modifier = Modifier.padding(bottom = 8.dp))
        // Reading settings.value during composition makes each row recompose when a new
        // AppSettings arrives. The key string is what tells setWidgetItem which item changed, so
        // switching this row off calls setWidgetItem("temp", false).
        CardToggleRow(AppStrings.temperature(lang), settings.value.widgetShowTemp)  { viewModel.setWidgetItem("temp",    it) }
        CardToggleRow(AppStrings.cpu(lang),         settings.value.widgetShowCpu)   { viewModel.setWidgetItem("cpu",     it) }
        // The download label is paired with the widgetShowSpeed flag and the "speed" key.
        CardToggleRow(AppStrings.download(lang),    settings.value.widgetShowSpeed) { viewModel.setWidgetItem("speed",   it) }
        CardToggleRow(AppStrings.battery(lang),     settings.value.widgetShowBattery){ viewModel.setWidgetItem("battery",it) }
        CardToggleRow(AppStrings.ram(lang),         settings.value.widgetShowRam)   { viewModel.setWidgetItem("ram",     it) }
        CardToggleRow(AppStrings.fps(lang),         settings.value.widgetShowFps)   { viewModel.setWidgetItem("fps",     it) }
    }
}
