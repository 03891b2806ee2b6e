/*
 * Renders a language picker card inside a lazy list item: a StatCard with a title and badge from
 * AppStrings for lang holds four OptionRow entries, one per AppLanguage value. Each row's selected
 * flag compares its value with settingsState.value.language, and its click passes that value to
 * viewModel.setLanguage. Reading the State during composition lets Compose recompose the rows when
 * the stored language changes.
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
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.viewmodel.SettingsViewModel

@Suppress("PrivatePropertyName")
internal class LanguageSection(
  private val lang: AppLanguage,
  private val settingsState: State<AppSettings>,
  private val viewModel: SettingsViewModel,
) {
  @Composable
  fun LazyItemScope.invoke() {
    StatCard(
      title = AppStrings.languageTitle(lang),
      badge = AppStrings.langBadge(lang),
      accentColor = CyanAccent,
    ) {
      Column(horizontalAlignment = Alignment.Start, verticalArrangement = Arrangement.Top) {
        // Row labels are fixed strings, each in its own script with an English gloss, not looked
        // up through lang, so they stay readable whatever language is active.
        OptionRow("繁體中文 (Traditional Chinese)", settingsState.value.language == AppLanguage.TRADITIONAL_CHINESE) {
          viewModel.setLanguage(AppLanguage.TRADITIONAL_CHINESE)
        }
        OptionRow("简体中文 (Simplified Chinese)", settingsState.value.language == AppLanguage.SIMPLIFIED_CHINESE) {
          viewModel.setLanguage(AppLanguage.SIMPLIFIED_CHINESE)
        }
        OptionRow("English", settingsState.value.language == AppLanguage.ENGLISH) {
          viewModel.setLanguage(AppLanguage.ENGLISH)
        }
        // SYSTEM is compared like any other value, so only this row is marked when SYSTEM is
        // stored, even if the device language matches another row.
        OptionRow("跟隨系統 (System Default)", settingsState.value.language == AppLanguage.SYSTEM) {
          viewModel.setLanguage(AppLanguage.SYSTEM)
        }
      }
    }
  }
}
