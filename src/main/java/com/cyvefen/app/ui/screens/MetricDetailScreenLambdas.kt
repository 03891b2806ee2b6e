/*
 * Holds two composable lambdas for the metric detail screen, a back arrow and a label. Each is
 * built once by composableLambdaInstance under a fixed key and cast to a plain composable function
 * type.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.cyvefen.app.ui.theme.GreenAccent

// Shared composable lambdas used by the metric detail screen.
@Suppress("UNCHECKED_CAST")
internal object MetricDetailScreenLambdas {
    /**
     * The fixed white tint ignores the theme, so the arrow stays white in light and dark themes
     * alike.
     */
    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        -1906170262,
        false,
        @Composable {
            // The AutoMirrored arrow flips direction in right-to-left layouts; "Back" is its
            // accessibility label.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back", tint = Color.White)
        },
    ) as @Composable () -> Unit

    /**
     * The label text is fixed Chinese and does not follow the app's language setting.
     */
    internal val backToLiveLabel: @Composable () -> Unit = composableLambdaInstance(
        797905406,
        false,
        @Composable {
            // GreenAccent is one fixed colour, so this label does not follow theme changes.
            Text(
                text = "回到即時",
                color = GreenAccent,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelMedium,
            )
        },
    ) as @Composable () -> Unit
}
