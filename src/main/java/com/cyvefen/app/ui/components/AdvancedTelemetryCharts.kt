/*
 * Draws two compact telemetry line charts on a Compose Canvas: one plots download and upload
 * histories on a shared vertical scale, and the other plots CPU percentages. Each chart fills the
 * available width at a fixed height and first draws four dashed horizontal guides. It then joins
 * the samples left to right, evenly spaced, so the first sample sits at the left edge and the last
 * at the right. Values are clamped into an inner band, so the lines stay off the top and bottom
 * edges. A series with fewer than two samples draws only the grid.
 */
package com.cyvefen.app.ui.components

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import com.cyvefen.app.ui.theme.AmberAccent
import com.cyvefen.app.ui.theme.CyanAccent

@Composable
fun DualNetworkWaveChart(
    downloadHistory: List<Long>,
    uploadHistory: List<Long>,
    modifier: Modifier = Modifier,
    downloadColor: Color = CyanAccent, // Cyan for Download
    uploadColor: Color = AmberAccent, // Orange for Upload
    gridColor: Color = Color(0x1FFFFFFF)
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(80.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val width = size.width
            val height = size.height

            // An empty history falls back to 1024, so the scale below is never zero.
            val maxDownload = downloadHistory.maxOrNull() ?: 1024L
            val maxUpload = uploadHistory.maxOrNull() ?: 1024L
            // Both lines share this one maximum, so their heights can be compared directly, and
            // the 1024 floor stops small traffic from filling the chart. For example, with peaks
            // of 512 and 300 the scale is 1024, and 512 plots at half height.
            val maxVal = maxOf(maxDownload, maxUpload, 1024L).toFloat()

            // Draw dashed horizontal grid lines
            val gridLinesCount = 5
            // With i from 1 to 4, the lines fall at 20, 40, 60 and 80 percent of the height, so
            // neither edge gets a guide.
            for (i in 1 until gridLinesCount) {
                val y = height * (i.toFloat() / gridLinesCount)
                drawLine(
                    color = gridColor,
                    start = Offset(0f, y),
                    end = Offset(width, y),
                    strokeWidth = 1f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
                )
            }

            // Draw Download line
            if (downloadHistory.size > 1) {
                val downloadPath = Path()
                // The size > 1 guard keeps this divisor non-zero. For example, 5 samples across
                // 400 px give a step of 100 px.
                val stepX = width / (downloadHistory.size - 1)
                downloadHistory.forEachIndexed { index, value ->
                    val x = index * stepX
                    val normalizedY = value.toFloat() / maxVal
                    // Samples are clamped to 2–95 percent of the height less a 12 dp margin, then
                    // lifted by 6 dp, so zero or negative values sit just above the bottom. For
                    // example, with a height of 200 px at density 1, a value of 0.5 gives y = 200
                    // - 0.5*188 - 6 = 100.
                    val y = height - (normalizedY.coerceIn(0.02f, 0.95f) * (height - 12.dp.toPx())) - 6.dp.toPx()
                    if (index == 0) {
                        // The path starts at the first sample, and every later sample is joined to
                        // it with a straight segment.
                        downloadPath.moveTo(x, y)
                    } else {
                        downloadPath.lineTo(x, y)
                    }
                }
                drawPath(
                    path = downloadPath,
                    color = downloadColor,
                    style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round)
                )
            }

            // Draw Upload line
            if (uploadHistory.size > 1) {
                val uploadPath = Path()
                // Upload uses its own step, so histories of different lengths both span the full
                // width.
                val stepX = width / (uploadHistory.size - 1)
                uploadHistory.forEachIndexed { index, value ->
                    val x = index * stepX
                    val normalizedY = value.toFloat() / maxVal
                    val y = height - (normalizedY.coerceIn(0.02f, 0.95f) * (height - 12.dp.toPx())) - 6.dp.toPx()
                    if (index == 0) {
                        uploadPath.moveTo(x, y)
                    } else {
                        uploadPath.lineTo(x, y)
                    }
                }
                drawPath(
                    path = uploadPath,
                    color = uploadColor,
                    style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round)
                )
            }
        }
    }
}

/**
 * CPU values are read as percentages from 0 to 100 and are not rescaled to the data's own peak.
 */
@Composable
fun CpuWaveChart(
    cpuHistory: List<Float>,
    modifier: Modifier = Modifier,
    lineColor: Color = CyanAccent, // Cyan
    gridColor: Color = Color(0x1FFFFFFF)
) {
    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(70.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            val width = size.width
            val height = size.height

            // Draw background horizontal grids
            val gridLinesCount = 5
            for (i in 1 until gridLinesCount) {
                val y = height * (i.toFloat() / gridLinesCount)
                drawLine(
                    color = gridColor,
                    start = Offset(0f, y),
                    end = Offset(width, y),
                    strokeWidth = 1f,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(6f, 6f), 0f)
                )
            }

            if (cpuHistory.size > 1) {
                val wavePath = Path()
                val stepX = width / (cpuHistory.size - 1)
                
                cpuHistory.forEachIndexed { index, percentage ->
                    val x = index * stepX
                    // Map percentage 0.0-100.0 to canvas height
                    val normalizedY = percentage / 100f
                    // Here the clamp is 5–95 percent within a 10 dp margin, so values above 100
                    // are capped. For example, with a height of 100 px at density 1, 50 percent
                    // gives y = 100 - 0.5*90 - 5 = 50.
                    val y = height - (normalizedY.coerceIn(0.05f, 0.95f) * (height - 10.dp.toPx())) - 5.dp.toPx()
                    
                    if (index == 0) {
                        wavePath.moveTo(x, y)
                    } else {
                        wavePath.lineTo(x, y)
                    }
                }

                // The line has a 2.5 dp stroke with round caps, matching the network chart.
                drawPath(
                    path = wavePath,
                    color = lineColor,
                    style = Stroke(width = 2.5f.dp.toPx(), cap = StrokeCap.Round)
                )
            }
        }
    }
}
