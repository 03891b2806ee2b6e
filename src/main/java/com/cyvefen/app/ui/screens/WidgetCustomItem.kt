/*
 * Wraps WidgetCustomContent in a StatCard with a localized title and a badge tinted CyanAccent.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

@Composable
fun WidgetCustomItem(lang: AppLanguage, settings: State<AppSettings>, viewModel: SettingsViewModel) =
    StatCard(title = AppStrings.widgetCustomTitle(lang), badge = AppStrings.widgetCustomBadge(lang), badgeColor = CyanAccent) {
        // The language, settings and view model go unchanged to the toggle list, which does all
        // the reading and writing of settings.
        WidgetCustomContent(lang, settings, viewModel)
    }
