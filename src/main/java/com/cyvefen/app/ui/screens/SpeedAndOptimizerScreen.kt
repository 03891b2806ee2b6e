/*
 * Draws a scrolling screen with two cards: one for phone memory optimisation and one for a network
 * speed test. The theme in the view model's settings selects one palette of colours, and every
 * element of the screen takes its colours from that palette. The memory optimiser state and the
 * speed test state are collected as Compose state, so each new value they emit redraws the
 * numbers, labels and progress indicators. The memory button starts performMemoryOptimization in a
 * coroutine. The speed button calls startTest directly. Each button stays disabled while the state
 * it watches reports a run in progress.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material.icons.filled.CleaningServices
import androidx.compose.material.icons.filled.NetworkCheck
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvefen.app.data.SpeedTestPhase
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.ui.theme.GreenAccent
import com.cyvefen.app.viewmodel.DeviceViewModel
import kotlinx.coroutines.launch
import java.util.Locale

/**
 * Reads three things from viewModel: settings, memoryOptimizer.state and
 * speedTestManager.testState. The caller's modifier goes only on the outer column, ahead of this
 * screen's own background, padding and scroll modifiers.
 */
@Composable
fun SpeedAndOptimizerScreen(
    viewModel: DeviceViewModel,
    modifier: Modifier = Modifier
) {
    // collectAsState subscribes to the settings flow, so a theme change recomposes the screen and
    // all the colour values below are chosen again.
    val settings by viewModel.settings.collectAsState()
    // isMonochrome is true for both monochrome themes. isLightModeTheme is true only for
    // MONOCHROME_LIGHT, so whenever it is true, isMonochrome is true as well.
    val isMonochrome = settings.theme == AppTheme.MONOCHROME_DARK || settings.theme == AppTheme.MONOCHROME_LIGHT
    val isLightModeTheme = settings.theme == AppTheme.MONOCHROME_LIGHT

    // Each colour is chosen in the same order. The light monochrome case is tested before plain
    // monochrome because isMonochrome is also true for the light theme; without that order, the
    // light theme would get the dark colours.
    val appBackgroundColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFFFFFFFF)
        isMonochrome -> Color(0xFF000000)
        isLightModeTheme -> Color(0xFFF5F7FA)
        else -> Color(0xFF0B0F17)
    }
    val cardBackgroundColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFFF2F2F2)
        isMonochrome -> Color(0xFF111111)
        isLightModeTheme -> Color(0xFFFFFFFF)
        else -> Color(0xFF141D2B)
    }
    // borderColor outlines both cards and also fills the two thin divider boxes between the speed
    // test stats.
    val borderColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFFE0E0E0)
        isMonochrome -> Color(0xFF262626)
        isLightModeTheme -> Color(0xFFE2E8F0)
        else -> Color(0xFF1E293B)
    }
    val textPrimaryColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFF000000)
        isMonochrome -> Color(0xFFFFFFFF)
        isLightModeTheme -> Color(0xFF0F172A)
        else -> Color(0xFFFFFFFF)
    }
    val textSecondaryColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFF666666)
        isMonochrome -> Color(0xFF888888)
        isLightModeTheme -> Color(0xFF64748B)
        else -> Color(0xFF8A9BA8)
    }
    // Monochrome themes use plain black or white as the accent, and all other themes use
    // CyanAccent.
    val primaryThemeColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFF000000)
        isMonochrome -> Color(0xFFFFFFFF)
        else -> CyanAccent
    }
    // The speed test card uses secondaryThemeColor for its icon, status text and button, while the
    // memory card uses primaryThemeColor. This keeps the two cards apart in colour under every
    // theme.
    val secondaryThemeColor = when {
        isMonochrome && isLightModeTheme -> Color(0xFF333333)
        isMonochrome -> Color(0xFFE0E0E0)
        else -> GreenAccent
    }

    // Both flows are read here, at the top of the screen. Any change in either state recomposes
    // the whole screen, not just the card that shows it.
    val memoryState by viewModel.memoryOptimizer.state.collectAsState()
    val speedState by viewModel.speedTestManager.testState.collectAsState()
    // The scope is tied to this composable and is cancelled when the screen leaves composition. A
    // memory optimisation started from it is cancelled at that point as well.
    val scope = rememberCoroutineScope()

    // usagePercent is on a 0 to 100 scale, and dividing by 100f gives the 0 to 1 fraction the ring
    // expects; for example, 72.5 becomes 0.725. Each time the target changes, the ring animates
    // from its current value instead of jumping.
    val memProgress by animateFloatAsState(
        targetValue = memoryState.usagePercent / 100f,
        label = "memProgress"
    )

    // background comes before padding so the colour fills the whole width, including the 16dp
    // margins. padding comes before verticalScroll so the margins stay fixed outside the scrolling
    // content.
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(appBackgroundColor)
            .padding(horizontal = 16.dp)
            .verticalScroll(rememberScrollState())
    ) {
        Spacer(modifier = Modifier.height(20.dp))

        // Title Section
        Text(
            text = "測速與優化",
            fontSize = 24.sp,
            fontWeight = FontWeight.Bold,
            color = textPrimaryColor
        )
        Text(
            text = "硬體運作效能加速與即時頻寬品質檢測",
            fontSize = 13.sp,
            color = textSecondaryColor
        )
        Spacer(modifier = Modifier.height(18.dp))

        // 1. Memory & Phone Optimizer Section
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(cardBackgroundColor)
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(20.dp)
        ) {
            // The card box around this column clips to a 20dp rounded shape before drawing its
            // background, so the fill follows the rounded corners. It draws the border with the
            // same shape and applies its padding last, so content sits 20dp inside the outline.
            Column {
                // SpaceBetween puts the icon and title group at the left edge and the status badge
                // at the right edge.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.Bolt,
                            contentDescription = null,
                            tint = primaryThemeColor,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "手機記憶體優化",
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimaryColor
                        )
                    }
                    // The badge background depends only on isMonochrome, so light and dark
                    // monochrome share one translucent grey; all other themes get a translucent
                    // tint.
                    Box(
                        modifier = Modifier
                            .clip(RoundedCornerShape(12.dp))
                            .background(if (isMonochrome) Color(0x33888888) else Color(0x2600E5FF))
                            .padding(horizontal = 10.dp, vertical = 4.dp)
                    ) {
                        // The check is strictly greater than 80. A usagePercent of 80.0 still
                        // shows the second label, and 80.1 shows the first.
                        Text(
                            text = if (memoryState.usagePercent > 80f) "負載較高" else "狀態良好",
                            color = primaryThemeColor,
                            fontSize = 11.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                    }
                }

                Spacer(modifier = Modifier.height(16.dp))

                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Column {
                        // Formatting with Locale.US keeps a period as the decimal separator
                        // whatever the device locale is. One decimal place turns 72.46 into
                        // "72.5%".
                        Text(
                            text = "${String.format(Locale.US, "%.1f", memoryState.usagePercent)}%",
                            fontSize = 32.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            color = textPrimaryColor
                        )
                        // Both values are divided by 1024f, which turns megabytes into a Float in
                        // gigabytes printed with no format pattern. For example, 3072 and 8192
                        // show as 3.0 and 8.0.
                        Text(
                            text = "已用 ${memoryState.usedRamMb / 1024f} GB / 總共 ${memoryState.totalRamMb / 1024f} GB",
                            fontSize = 12.sp,
                            color = textSecondaryColor
                        )
                    }

                    // The Box centres its children, so the cleaning icon sits in the middle of the
                    // 64dp ring.
                    Box(contentAlignment = Alignment.Center) {
                        // Progress is passed as a lambda that reads memProgress, so the indicator
                        // picks up the animated value on each frame of the animation.
                        CircularProgressIndicator(
                            progress = { memProgress },
                            modifier = Modifier.size(64.dp),
                            color = primaryThemeColor,
                            strokeWidth = 6.dp,
                            trackColor = if (isMonochrome) Color(0x22FFFFFF) else Color(0x2200E5FF)
                        )
                        Icon(
                            imageVector = Icons.Default.CleaningServices,
                            contentDescription = null,
                            tint = textSecondaryColor,
                            modifier = Modifier.size(22.dp)
                        )
                    }
                }

                // With no progress value, this LinearProgressIndicator runs as an indeterminate
                // bar. It appears, with its spacer, only while isOptimizing is true, and removing
                // it shifts the status message and button back up.
                if (memoryState.isOptimizing) {
                    Spacer(modifier = Modifier.height(14.dp))
                    LinearProgressIndicator(
                        modifier = Modifier
                            .fillMaxWidth()
                            .height(4.dp)
                            .clip(RoundedCornerShape(2.dp)),
                        color = primaryThemeColor,
                        trackColor = Color(0x22888888)
                    )
                }

                // The status message below is shown exactly as memoryState supplies it, with no
                // formatting or fallback here.
                Spacer(modifier = Modifier.height(14.dp))

                // Memory Status Log
                Text(
                    text = memoryState.statusMessage,
                    fontSize = 12.sp,
                    color = textSecondaryColor
                )

                Spacer(modifier = Modifier.height(16.dp))

                // Optimizer Action Button
                // The button is disabled while isOptimizing is true, so it cannot launch another
                // optimize during a run. The text is black only on dark monochrome, where the
                // container is white. The light monochrome container is black, and the accent
                // containers also take white text.
                Button(
                    onClick = {
                        scope.launch {
                            // The call runs in the screen's scope from rememberCoroutineScope, not
                            // in the view model. The button's enabled state comes only from
                            // memoryState.isOptimizing as the optimiser reports it.
                            performMemoryOptimization(viewModel)
                        }
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    enabled = !memoryState.isOptimizing,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = primaryThemeColor,
                        contentColor = if (isMonochrome && !isLightModeTheme) Color.Black else Color.White
                    )
                ) {
                    // The label follows the same isOptimizing flag as enabled, so the disabled
                    // button always shows the in-progress text.
                    Text(
                        text = if (memoryState.isOptimizing) "深度優化中..." else "一鍵深度加速",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        Spacer(modifier = Modifier.height(20.dp))

        // 2. Network Speed Test Section
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(20.dp))
                .background(cardBackgroundColor)
                .border(1.dp, borderColor, RoundedCornerShape(20.dp))
                .padding(20.dp)
        ) {
            Column {
                // The title group sits at the left and the ping value at the right. pingMs is
                // inserted through a string template with no formatting, so it shows exactly as
                // the state holds it.
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            imageVector = Icons.Default.NetworkCheck,
                            contentDescription = null,
                            tint = secondaryThemeColor,
                            modifier = Modifier.size(20.dp)
                        )
                        Spacer(modifier = Modifier.width(8.dp))
                        Text(
                            text = "即時網路測速",
                            fontSize = 17.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimaryColor
                        )
                    }
                    Text(
                        text = "Ping: ${speedState.pingMs} ms",
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Medium,
                        color = textSecondaryColor
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Speedometer Integrated Display
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // While download or upload is running, the large number tracks the live
                    // currentSpeedMbps. Once the phase is COMPLETED, it shows the final
                    // downloadMbps rather than the upload figure. Every other phase, TESTING_PING
                    // included, shows 0. For example, COMPLETED with downloadMbps 95.4 displays
                    // "95.40".
                    val currentSpeed = when (speedState.phase) {
                        SpeedTestPhase.TESTING_DOWNLOAD -> speedState.currentSpeedMbps
                        SpeedTestPhase.TESTING_UPLOAD -> speedState.currentSpeedMbps
                        SpeedTestPhase.COMPLETED -> speedState.downloadMbps
                        else -> 0f
                    }

                    // Two decimal places with Locale.US; a value of 0f prints as "0.00".
                    Text(
                        text = String.format(Locale.US, "%.2f", currentSpeed),
                        fontSize = 42.sp,
                        fontWeight = FontWeight.Bold,
                        fontFamily = FontFamily.Monospace,
                        color = textPrimaryColor
                    )
                    Text(
                        text = "Mbps",
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Medium,
                        color = textSecondaryColor
                    )
                    // statusText comes straight from the speed test state and takes the secondary
                    // colour, to match this card's icon and button.
                    Text(
                        text = speedState.statusText,
                        fontSize = 12.sp,
                        color = secondaryThemeColor,
                        modifier = Modifier.padding(top = 4.dp)
                    )
                }

                Spacer(modifier = Modifier.height(16.dp))

                // Split Down/Up/Jitter Stats Section
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.Top
                ) {
                    // The row holds five children: three stat columns with a 1dp divider box
                    // between each pair. SpaceEvenly spreads all five evenly, so the dividers sit
                    // in the gaps between the columns.
                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "↓ 下載頻寬", fontSize = 12.sp, color = textSecondaryColor)
                        // The download result is formatted to one decimal with Locale.US, so 95.44
                        // shows as "95.4 Mbps". It shows whatever downloadMbps holds, even before
                        // the test reaches that phase.
                        Text(
                            text = "${String.format(Locale.US, "%.1f", speedState.downloadMbps)} Mbps",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimaryColor
                        )
                    }

                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(32.dp)
                            .background(borderColor)
                    )

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "↑ 上傳頻寬", fontSize = 12.sp, color = textSecondaryColor)
                        // The upload result uses the same one-decimal Locale.US format as the
                        // download column.
                        Text(
                            text = "${String.format(Locale.US, "%.1f", speedState.uploadMbps)} Mbps",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimaryColor
                        )
                    }

                    Box(
                        modifier = Modifier
                            .width(1.dp)
                            .height(32.dp)
                            .background(borderColor)
                    )

                    Column(horizontalAlignment = Alignment.CenterHorizontally) {
                        Text(text = "抖動 (Jitter)", fontSize = 12.sp, color = textSecondaryColor)
                        // jitterMs is inserted unformatted, in the same way as pingMs in the
                        // header.
                        Text(
                            text = "${speedState.jitterMs} ms",
                            fontSize = 16.sp,
                            fontWeight = FontWeight.Bold,
                            color = textPrimaryColor
                        )
                    }
                }

                // isTestRunning below is true only for the three testing phases. COMPLETED and any
                // other phase enable the button again, so a finished test can be started anew.
                Spacer(modifier = Modifier.height(18.dp))

                // Speed Test Action Button
                val isTestRunning = speedState.phase == SpeedTestPhase.TESTING_PING ||
                                    speedState.phase == SpeedTestPhase.TESTING_DOWNLOAD ||
                                    speedState.phase == SpeedTestPhase.TESTING_UPLOAD

                // startTest is called directly rather than launched in the screen's scope, so
                // leaving the screen does not cancel it here. Its results reach the UI only
                // through testState.
                Button(
                    onClick = {
                        viewModel.speedTestManager.startTest()
                    },
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(46.dp),
                    enabled = !isTestRunning,
                    shape = RoundedCornerShape(14.dp),
                    colors = ButtonDefaults.buttonColors(
                        containerColor = secondaryThemeColor,
                        contentColor = if (isMonochrome && !isLightModeTheme) Color.Black else Color.White
                    )
                ) {
                    // progress is treated as a 0 to 1 fraction; multiplying by 100 and calling
                    // toInt truncates toward zero, so 0.456 shows as 45%.
                    Text(
                        text = if (isTestRunning) "測速進行中 (${(speedState.progress * 100).toInt()}%)" else "開始測速",
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold
                    )
                }
            }
        }

        // Spacer below dashboard
        Spacer(modifier = Modifier.height(100.dp))
    }
}
