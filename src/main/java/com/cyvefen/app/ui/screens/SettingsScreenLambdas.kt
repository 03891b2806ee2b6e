/*
 * Holds two composable lambdas for the settings screen, a back-arrow icon and a fixed gap for lazy
 * list items, each created once and reused on every use.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared composable lambdas used by the settings screen.
@Suppress("UNCHECKED_CAST")
internal object SettingsScreenLambdas {
    /**
     * The unchecked cast to the plain composable type is covered by the class-level suppression.
     */
    internal val backIcon: @Composable () -> Unit = composableLambdaInstance(
        -634189683,
        false,
        @Composable {
            // "Back" is the icon's content description, read by accessibility services.
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back")
        },
    ) as @Composable () -> Unit

    /**
     * The LazyItemScope receiver goes unused, so this can be passed directly as a lazy list item's
     * content.
     */
    internal val sectionSpacer: @Composable LazyItemScope.() -> Unit = composableLambdaInstance(
        -656231989,
        false,
        @Composable { _: LazyItemScope ->
            Spacer(Modifier.height(24.dp))
        },
    ) as @Composable LazyItemScope.() -> Unit
}
