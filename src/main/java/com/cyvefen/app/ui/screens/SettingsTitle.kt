/*
 * Shows the settings screen title as bold text in the theme's titleLarge style, with wording from
 * AppStrings for the lang fixed at construction, so showing another language needs a new instance.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.utils.AppStrings

@Suppress("PrivatePropertyName")
internal class SettingsTitle(
  private val lang: AppLanguage,
) {
  @Composable
  operator fun invoke() {
    Text(
      AppStrings.settingsTitle(lang),
      fontWeight = FontWeight.Bold,
      style = MaterialTheme.typography.titleLarge,
    )
  }
}
