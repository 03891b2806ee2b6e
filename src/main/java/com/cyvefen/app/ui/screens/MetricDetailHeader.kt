/*
 * Shows a metric's Chinese title above a status line. The status line reports live streaming or
 * history playback, depending on whether the shared pan offset is above zero. The offset is only
 * read here, so changing it elsewhere recomposes this header.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableFloatState
import androidx.compose.ui.Alignment
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import com.cyvefen.app.data.model.MetricType

@Composable
fun MetricDetailHeader(
    metricType: MetricType,
    panOffsetSeconds: MutableFloatState,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = metricType.titleZh,
            color = Color.White,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium,
        )
        // At offset 0 the grey live-stream hint shows, and any positive value switches to the
        // amber playback hint. Both conditions test the same value, so the text and its colour
        // always change together.
        Text(
            text = if (panOffsetSeconds.floatValue > 0f) "歷史回放 (右滑移動時間軸)" else "即時流 (可往回拉看歷史)",
            color = if (panOffsetSeconds.floatValue > 0f) Color(0xFFFFA000) else Color(0xFF8A9BA8),
            style = MaterialTheme.typography.labelSmall,
        )
    }
}
