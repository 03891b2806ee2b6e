/*
 * Renders a white back-arrow icon button whose click calls the caller-supplied onNavigateBack.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

@Composable
fun BackNavigationButton(onNavigateBack: () -> Unit) {
    IconButton(onClick = onNavigateBack) {
        // The auto-mirrored arrow flips direction in right-to-left layouts, and the content
        // description is what accessibility services read aloud.
        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回", tint = Color.White)
    }
}
