/*
 * Defines the three bottom-bar tabs, each with a fixed Chinese title and a Material icon;
 * CyveFenApp switches on these values to pick the tab screen.
 */
package com.cyvefen.app.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Dashboard
import androidx.compose.material.icons.filled.Speed
import androidx.compose.material.icons.filled.Widgets
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The bottom bar's tabs, in display order.
 */
enum class NavTab(val titleZh: String, val icon: ImageVector) {
    HOME("狀態總覽", Icons.Default.Dashboard),
    SPEED("測速與優化", Icons.Default.Speed),
    WIDGETS("桌面小工具", Icons.Default.Widgets)
}
