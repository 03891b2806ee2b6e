/*
 * Wraps FloatingContent in a StatCard whose title and badge text come from AppStrings for the
 * given language, with the badge tinted CyanAccent.
 */
package com.cyvefen.app.ui.screens

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

@Composable
fun FloatingItem(
    lang: AppLanguage,
    settings: State<AppSettings>,
    viewModel: SettingsViewModel,
    context: Context
) = StatCard(title = AppStrings.floatingTitle(lang), badge = AppStrings.floatingBadge(lang), badgeColor = CyanAccent) {
    // The card itself uses only the language; all four arguments pass unchanged to
    // FloatingContent.
    FloatingContent(lang, settings, viewModel, context)
}
