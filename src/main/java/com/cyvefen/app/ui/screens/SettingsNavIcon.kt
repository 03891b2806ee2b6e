/*
 * Draws an icon button with a filled back arrow whose click runs the onNavigateBack lambda given
 * at construction; the icon's content description is null.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

@Suppress("PrivatePropertyName")
internal class SettingsNavIcon(
  private val onNavigateBack: () -> Unit,
) {
  @Composable operator fun invoke() {
    IconButton(onClick = onNavigateBack) {
      Icon(Icons.Filled.ArrowBack, contentDescription = null)
    }
  }
}
