/*
 * Holds three prebuilt composable lambdas, each the content of a Row-based button such as a
 * Material3 Button: a 16dp add icon, a 6dp gap and a bold 13sp label. As object fields, each is
 * created once and the same instance is passed on every recomposition. The three differ only in
 * the key each is created with, and nothing in them depends on the widget size their names refer
 * to.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Shared button contents used by the widget hub screen.
@Suppress("UNCHECKED_CAST")
internal object WidgetHubScreenLambdas {
    /**
     * The RowScope receiver makes this Row-based button content, laid out as icon, gap, label. The
     * icon has a null contentDescription because the text beside it already names the action.
     */
    internal val addSmallWidgetButton: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -983378176,
        false,
        @Composable { _: RowScope ->
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            // Separates the 16dp icon from the label.
            Spacer(Modifier.width(6.dp))
            // A fixed literal, not looked up by language, and the same in all three lambdas, so a
            // search by this text matches every one of these buttons on screen.
            Text(
                text = "新增至主畫面桌面",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        },
    ) as @Composable RowScope.() -> Unit

    /**
     * Same content as addSmallWidgetButton under its own key. An edit to one of these three needs
     * copying to the others for the buttons to stay alike.
     */
    internal val addMediumWidgetButton: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -1633958999,
        false,
        @Composable { _: RowScope ->
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            // Same 6dp gap as in addSmallWidgetButton.
            Spacer(Modifier.width(6.dp))
            // Size and weight match the other two copies.
            Text(
                text = "新增至主畫面桌面",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        },
    ) as @Composable RowScope.() -> Unit

    /**
     * Third copy of the same button content with its own key. See addMediumWidgetButton.
     */
    internal val addWidgyWidgetButton: @Composable RowScope.() -> Unit = composableLambdaInstance(
        -2026957944,
        false,
        @Composable { _: RowScope ->
            Icon(
                Icons.Default.Add,
                contentDescription = null,
                modifier = Modifier.size(16.dp),
            )
            // Same 6dp gap as in the other two copies.
            Spacer(Modifier.width(6.dp))
            Text(
                text = "新增至主畫面桌面",
                fontSize = 13.sp,
                fontWeight = FontWeight.Bold,
            )
        },
    ) as @Composable RowScope.() -> Unit
}
