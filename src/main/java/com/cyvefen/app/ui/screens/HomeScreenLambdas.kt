/*
 * Holds four composable lambdas the home screen can reuse: refresh and settings icons tinted with
 * onBackground, and 16dp and 18dp spacers shaped as lazy list item content. Each is created once
 * by composableLambdaInstance under its own fixed key and cast to its plain function type; the
 * suppressed UNCHECKED_CAST warning covers those casts. Unlike the refreshIcon and settingsIcon
 * functions in HomeScreen, which take a tint argument, these icons fix their tint.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the home screen.
@Suppress("UNCHECKED_CAST")
internal object HomeScreenLambdas {
    /**
     * Kept in an object so this lambda is built once and the same instance is reused on every
     * recomposition. The first argument is its group key.
     */
    internal val refreshIcon: @Composable () -> Unit = composableLambdaInstance(
        1578430709,
        false,
        @Composable {
            // The onBackground tint keeps the icon readable against the screen background.
            // "Refresh" is the label read by accessibility services.
            Icon(
                Icons.Default.Refresh,
                "Refresh",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        },
    ) as @Composable () -> Unit

    /**
     * Built the same way as refreshIcon under a different key; it draws the settings icon with the
     * onBackground tint and "Settings" as its accessibility label.
     */
    internal val settingsIcon: @Composable () -> Unit = composableLambdaInstance(
        -1710498978,
        false,
        @Composable {
            Icon(
                Icons.Default.Settings,
                "Settings",
                tint = MaterialTheme.colorScheme.onBackground,
            )
        },
    ) as @Composable () -> Unit

    /**
     * The LazyItemScope receiver lets this be passed straight in as lazy list item content. The
     * scope itself is unused.
     */
    internal val itemSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        1795453795,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(16.dp))
        },
    ) as @Composable LazyItemScope.() -> Unit

    /**
     * Same as itemSpacer but with an 18dp gap instead of 16dp.
     */
    internal val wideItemSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -1334232409,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(18.dp))
        },
    ) as @Composable LazyItemScope.() -> Unit
}
