/*
 * Adds a clear button to a row while the caller's pan offset is positive; tapping it sets that
 * offset to zero and drops the inspected history point.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import com.cyvefen.app.data.model.TelemetryHistoryPoint

// Shown only during history playback; resets to the live stream.
@Composable
fun RowScope.ClearInspectionAction(
    panOffsetSeconds: MutableFloatState,
    inspectedPoint: MutableState<TelemetryHistoryPoint?>,
) {
    // Zero means the live stream, so the button appears only for a positive offset, such as 12.5
    // seconds back.
    if (panOffsetSeconds.floatValue > 0f) {
        // Both states belong to the caller, so writing them here recomposes any composable that
        // reads them.
        IconButton(onClick = {
            panOffsetSeconds.floatValue = 0f
            inspectedPoint.value = null
        }) {
            Icon(Icons.Default.Clear, contentDescription = "回到即時流", tint = Color.White)
        }
    }
}
