/*
 * Renders a theme picker card inside a lazy list item: a StatCard whose title and badge come from
 * AppStrings for lang holds four OptionRow entries, one per AppTheme value. Each row is marked
 * selected when settingsState.value.theme equals its theme, and a click passes that theme to
 * viewModel.setTheme. Reading the State during composition lets Compose recompose the rows when
 * the stored theme changes.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment

import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

@Suppress("PrivatePropertyName")
internal class ThemeSection(
  private val lang: AppLanguage,
  private val settingsState: State<AppSettings>,
  private val viewModel: SettingsViewModel,
) {
  @Composable
  fun LazyItemScope.invoke() {
    StatCard(
      title = AppStrings.themeTitle(lang),
      badge = AppStrings.themeBadge(lang),
      accentColor = CyanAccent,
    ) {
      Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        // Unlike the language rows, these labels go through AppStrings and follow lang, which is
        // fixed per instance, while the selected flag follows the State.
        OptionRow(AppStrings.themeLight(lang), settingsState.value.theme == AppTheme.MONOCHROME_LIGHT) {
          viewModel.setTheme(AppTheme.MONOCHROME_LIGHT)
        }
        OptionRow(AppStrings.themeDark(lang), settingsState.value.theme == AppTheme.MONOCHROME_DARK) {
          viewModel.setTheme(AppTheme.MONOCHROME_DARK)
        }
        OptionRow(AppStrings.themeNeon(lang), settingsState.value.theme == AppTheme.DARK_NEON) {
          viewModel.setTheme(AppTheme.DARK_NEON)
        }
        OptionRow(AppStrings.themeSystem(lang), settingsState.value.theme == AppTheme.SYSTEM) {
          viewModel.setTheme(AppTheme.SYSTEM)
        }
      }
    }
  }
}
