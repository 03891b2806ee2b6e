/*
 * Builds a lazy-list item that shows the units-and-intervals settings inside a cyan-accented
 * StatCard with a localized title and badge. The card body comes from UnitsIntervalsItemContent,
 * which gets the same language, settings state and view model.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

fun UnitsIntervalsItem(
    language: AppLanguage,
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
): @Composable (LazyItemScope.() -> Unit) = {
    StatCard(
        title = AppStrings.unitsIntervalsTitle(language),
        badge = AppStrings.unitsIntervalsBadge(language),
        accentColor = CyanAccent
    ) {
        // UnitsIntervalsItemContent only returns a composable lambda, so the trailing () is what
        // emits its content inside the card.
        UnitsIntervalsItemContent(language, settings, viewModel)()
    }
}
