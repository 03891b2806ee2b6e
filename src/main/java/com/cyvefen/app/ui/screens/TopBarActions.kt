/*
 * Shows the trailing part of a top bar: a rounded badge with the device's Android release, then
 * refresh and settings icon buttons whose clicks go to the caller's callbacks. The badge text and
 * both icons use secondaryText.
 */
package com.cyvefen.app.ui.screens

import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/**
 * The RowScope receiver means this must be called inside a Row's content lambda.
 */
@Composable
internal fun RowScope.TopBarActions(
    badgeBg: Color,
    onRefresh: () -> Unit,
    onNavigateToSettings: () -> Unit,
    secondaryText: Color,
) {
    // Clip comes before background so the fill gets rounded corners, and padding comes after so
    // the fill covers the padded area.
    Box(
        Modifier
            .clip(RoundedCornerShape(8.dp))
            .background(badgeBg)
            .padding(horizontal = 10.dp, vertical = 5.dp)
    ) {
        // On a device running Android 14 this reads "Android 14".
        Text(
            "Android ${Build.VERSION.RELEASE}",
            style = MaterialTheme.typography.labelSmall.copy(fontWeight = FontWeight.SemiBold),
            color = secondaryText
        )
    }
    Spacer(Modifier.width(6.dp))
    IconButton(onClick = onRefresh) {
        refreshIcon(secondaryText)
    }
    IconButton(onClick = onNavigateToSettings) {
        settingsIcon(secondaryText)
    }
}
