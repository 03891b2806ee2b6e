/*
 * Renders a detail screen for one device metric: a row with the current, minimum, average and
 * maximum values, a card for a point picked on the chart, a chart that can be panned through time,
 * a history slider, range buttons and an info panel specific to the metric. Live readings come
 * from the view model's deviceStats flow and past samples from the history flow of the
 * TelemetryHistoryRepository singleton. Both are collected as Compose state, so each emission
 * recomposes the screen. MetricDetailScreen owns the range, the pan offset and the inspected
 * point. InteractiveTelemetryChart reads them and reports changes back through onPanChange and
 * onInspect; updateTouchInspection calls onInspect after it maps a touch x to the nearest sample.
 * formatVal and formatOffsetSeconds turn values and ages into the short labels used by the cards,
 * the slider and the chart.
 */
package com.cyvefen.app.ui.screens

import android.graphics.Paint
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.FilledTonalButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawText
import androidx.compose.ui.graphics.nativeCanvas
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.cyvefen.app.data.model.MetricType
import com.cyvefen.app.data.model.TelemetryHistoryPoint
import com.cyvefen.app.data.repository.TelemetryHistoryRepository
import com.cyvefen.app.ui.theme.AmberAccent
import com.cyvefen.app.ui.theme.CyanAccent
import com.cyvefen.app.ui.theme.GreenAccent
import com.cyvefen.app.ui.theme.PurpleAccent
import com.cyvefen.app.ui.theme.RedAccent
import com.cyvefen.app.ui.theme.TextSecondary
import com.cyvefen.app.viewmodel.DeviceViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.abs

/**
 * Holds all screen state and passes it down. selectedRangeSeconds is the visible span of the
 * chart. panOffsetSeconds is how far that span's right edge sits behind the newest sample.
 * inspectedPoint and inspectedTimeOffsetSec hold what the chart last reported through onInspect.
 * The slider, the back-to-now button, the range buttons and chart drags all write the same
 * panOffsetSeconds, so the chart, the slider and the header stay in step.
 */
@Composable
fun MetricDetailScreen(
    metricType: MetricType,
    viewModel: DeviceViewModel,
    onNavigateBack: () -> Unit
) {
    // Both flows are collected here, so every new stats snapshot or history update recomposes the
    // whole screen, the chart included.
    val stats by viewModel.deviceStats.collectAsState()
    val history by TelemetryHistoryRepository.getInstance().historyFlow.collectAsState()
    
    // Battery opens on the one-hour span and every other metric on 60 seconds. With 3600 selected
    // the pan range is empty, so battery starts with the history slider hidden.
    var selectedRangeSeconds by remember { 
        mutableIntStateOf(if (metricType == MetricType.BATTERY) 3600 else 60) 
    }
    // Seconds that the window's right edge lies behind the newest sample, where 0 means live.
    // Every writer keeps it between 0 and 3600 minus the selected range.
    var panOffsetSeconds by remember { mutableFloatStateOf(0f) }
    // Non-null while a tapped or dragged sample is being shown. A drag end or cancel resets it to
    // null through onInspect, and so does the back-to-now button.
    var inspectedPoint by remember { mutableStateOf<TelemetryHistoryPoint?>(null) }
    // Age in seconds of the inspected sample, measured from the newest sample as reported by the
    // chart. The card shows it next to the sample's clock time.
    var inspectedTimeOffsetSec by remember { mutableFloatStateOf(0f) }

    val themeColor = Color(metricType.colorHex)

    // Current metric value
    val currentMetricValue = when (metricType) {
        MetricType.CPU -> stats.cpu.usagePercentage
        // Temperature prefers the device sensor, then the battery sensor, and shows a fixed 38f
        // only when both are null. That 38f also becomes the min, max and average while the
        // history is empty.
        MetricType.TEMP -> stats.deviceTemperature ?: stats.batteryTemperature ?: 38f
        MetricType.BATTERY -> stats.battery.level.toFloat()
        // RAM is bytes divided by 1024³ and network is bytes divided by 1024. formatVal labels
        // them with G and with K or M, and the delta card subtracts history values from these.
        // Example: 3,221,225,472 used bytes gives 3.0, shown as "3.00G".
        MetricType.RAM -> stats.memory.usedRamBytes.toFloat() / (1024f * 1024f * 1024f)
        MetricType.NETWORK -> stats.network.downloadSpeedBps.toFloat() / 1024f
        MetricType.DISPLAY -> stats.display.refreshRateHz
    }

    // Reads the selected metric from a history point
    val getMetricVal: (TelemetryHistoryPoint) -> Float = remember(metricType) {
        { pt ->
            when (metricType) {
                // Each case here reads the same metric as the live reading above, because the
                // inspected card subtracts one from the other. Remembering the lambda per
                // metricType hands the chart the same instance on every recomposition.
                MetricType.CPU -> pt.cpuUsagePercent
                MetricType.TEMP -> pt.tempCelsius
                MetricType.BATTERY -> pt.batteryPercent
                MetricType.RAM -> pt.ramUsedGb
                MetricType.NETWORK -> pt.downloadSpeedKbps
                MetricType.DISPLAY -> pt.refreshRateHz
            }
        }
    }

    // Min, max and average over the whole history
    val allVals = history.map(getMetricVal)
    // These figures span the whole history list, not just the visible window, so panning or
    // changing the range leaves them unchanged. With no history, all three fall back to the live
    // value.
    val minV = allVals.minOrNull() ?: currentMetricValue
    val maxV = allVals.maxOrNull() ?: currentMetricValue
    val avgV = if (allVals.isNotEmpty()) allVals.average().toFloat() else currentMetricValue

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text(
                            text = metricType.icon,
                            fontSize = 18.sp,
                            modifier = Modifier.padding(end = 8.dp)
                        )
                        Text(
                            text = metricType.titleZh,
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.titleLarge
                        )
                    }
                },
                navigationIcon = {
                    IconButton(onClick = onNavigateBack) {
                        Icon(
                            imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "返回",
                            tint = Color.White
                        )
                    }
                },
                actions = {
                    if (panOffsetSeconds > 0) {
                        // Shown only while the chart is panned into the past. Pressing it returns
                        // the window to live and also drops the inspected-point card.
                        TextButton(onClick = { 
                            panOffsetSeconds = 0f 
                            inspectedPoint = null
                        }) {
                            Text("回到現在", color = PurpleAccent, fontWeight = FontWeight.Bold)
                        }
                    }
                },
                colors = TopAppBarDefaults.topAppBarColors(
                    containerColor = Color(0xFF0C0F17)
                )
            )
        },
        containerColor = Color(0xFF0C0F17)
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 16.dp, vertical = 10.dp)
        ) {
            // --- Stats Overview Row (Current, Min, AVG, Max) ---
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color(0xFF232D42), RoundedCornerShape(20.dp)),
                shape = RoundedCornerShape(20.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF141A29))
            ) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 16.dp, horizontal = 12.dp),
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    StatChip(
                        label = "當前",
                        value = formatVal(currentMetricValue, metricType),
                        valueColor = themeColor
                    )
                    StatChip(
                        label = "最小值",
                        value = formatVal(minV, metricType),
                        valueColor = AmberAccent
                    )
                    StatChip(
                        label = "平均值",
                        value = formatVal(avgV, metricType),
                        valueColor = CyanAccent
                    )
                    StatChip(
                        label = "最大值",
                        value = formatVal(maxV, metricType),
                        valueColor = GreenAccent
                    )
                }
            }

            Spacer(modifier = Modifier.height(14.dp))

            // --- Inspected Point Card (Floating Data Point Popup) ---
            inspectedPoint?.let { pt ->
                val pointValue = getMetricVal(pt)
                // The formatter is built on each recomposition while a point is inspected. It
                // prints a 24-hour clock in the default locale and time zone.
                val time = SimpleDateFormat("HH:mm:ss", Locale.getDefault()).format(Date(pt.timestampMs))
                // A positive delta means the picked sample is above the live reading. Example for
                // CPU: sample 35, live 50, delta -15, shown as "-15%".
                val delta = pointValue - currentMetricValue

                Card(
                    modifier = Modifier
                        .fillMaxWidth()
                        .border(1.dp, Color(0xFFFFA000).copy(alpha = 0.6f), RoundedCornerShape(14.dp)),
                    shape = RoundedCornerShape(14.dp),
                    colors = CardDefaults.cardColors(containerColor = Color(0xFF1E2333))
                ) {
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(12.dp),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // Point details
                        Column {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Text(
                                    text = "📌 紀錄時間：",
                                    color = TextSecondary,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                Text(
                                    text = "$time (${formatOffsetSeconds(inspectedTimeOffsetSec)})",
                                    color = AmberAccent,
                                    fontSize = 12.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            Spacer(modifier = Modifier.height(2.dp))
                            Text(
                                text = "${metricType.icon} ${metricType.titleZh} 數據：${formatVal(pointValue, metricType)}",
                                color = Color.White,
                                fontSize = 15.sp,
                                fontWeight = FontWeight.ExtraBold,
                                fontFamily = FontFamily.Monospace
                            )
                        }

                        // Difference vs current level
                        val deltaColor = if (delta == 0f) TextSecondary else if (metricType == MetricType.BATTERY || metricType == MetricType.DISPLAY) {
                            // Battery and refresh rate treat a value above the live one as green
                            // and below it as red. Every other metric is reversed, so a CPU sample
                            // 15 points below live shows green. An exact zero delta stays neutral.
                            if (delta > 0) GreenAccent else RedAccent
                        } else {
                            if (delta > 0) RedAccent else GreenAccent
                        }
                        
                        Surface(
                            color = deltaColor.copy(alpha = 0.12f),
                            shape = RoundedCornerShape(6.dp),
                            border = BorderStroke(1.dp, deltaColor.copy(alpha = 0.3f))
                        ) {
                            // Only positive deltas get an explicit plus, because the format string
                            // already prints the minus for negative ones.
                            Text(
                                text = if (delta > 0) "+${formatVal(delta, metricType)}" else formatVal(delta, metricType),
                                color = deltaColor,
                                fontSize = 11.sp,
                                fontWeight = FontWeight.Bold,
                                fontFamily = FontFamily.Monospace,
                                modifier = Modifier.padding(horizontal = 6.dp, vertical = 3.dp)
                            )
                        }
                    }
                }

                Spacer(modifier = Modifier.height(10.dp))
            }

            // --- Draggable / Tappable Chart Area ---
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(280.dp)
                    .clip(RoundedCornerShape(18.dp))
                    .background(Color(0xFF141A29))
                    .border(1.dp, Color(0xFF232D42), RoundedCornerShape(18.dp))
                    .padding(14.dp)
            ) {
                // The chart gets the full history list and does its own windowing. It never sets
                // inspectedPoint itself; it goes through onInspect, which receives null and 0 when
                // a drag ends or is cancelled.
                InteractiveTelemetryChart(
                    historyPoints = history,
                    getMetricVal = getMetricVal,
                    themeColor = themeColor,
                    rangeSeconds = selectedRangeSeconds,
                    panOffsetSeconds = panOffsetSeconds,
                    onPanChange = { newOffset -> panOffsetSeconds = newOffset },
                    onInspect = { pt, offsetSec ->
                        inspectedPoint = pt
                        inspectedTimeOffsetSec = offsetSec
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }

            Spacer(modifier = Modifier.height(10.dp))

            // --- Time Travel / Scrollbar System Slider ---
            val maxScrollOffset = (3600f - selectedRangeSeconds).coerceAtLeast(0f)
            if (maxScrollOffset > 0f) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(RoundedCornerShape(12.dp))
                        .background(Color(0xFF101522))
                        .border(1.dp, Color(0xFF1B2334), RoundedCornerShape(12.dp))
                        .padding(horizontal = 14.dp, vertical = 10.dp)
                ) {
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            text = "歷史回放導航",
                            color = Color(0xFF8A9BA8),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelMedium
                        )
                        // Both parts truncate rather than round. Example: an offset of 125.7 reads
                        // "-125s (-2分5秒前)".
                        Text(
                            text = if (panOffsetSeconds == 0f) "即時 (無偏移)" else "-${panOffsetSeconds.toInt()}s (${formatOffsetSeconds(panOffsetSeconds)})",
                            color = if (panOffsetSeconds == 0f) GreenAccent else Color(0xFFFFA000),
                            fontWeight = FontWeight.Bold,
                            style = MaterialTheme.typography.labelSmall
                        )
                    }
                    
                    // Moving the slider writes the same state as panning the chart, so the chart
                    // redraws its window as the thumb moves. The thumb turns amber once it leaves
                    // zero.
                    Slider(
                        value = panOffsetSeconds,
                        onValueChange = { panOffsetSeconds = it },
                        valueRange = 0f..maxScrollOffset,
                        colors = SliderDefaults.colors(
                            thumbColor = if (panOffsetSeconds > 0f) Color(0xFFFFA000) else GreenAccent,
                            activeTrackColor = themeColor.copy(alpha = 0.7f),
                            inactiveTrackColor = Color(0xFF1E2535)
                        )
                    )
                    
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.SpaceBetween,
                        verticalAlignment = Alignment.Top
                    ) {
                        Text("現在 (0s)", color = Color(0xFF657585), style = MaterialTheme.typography.labelSmall)
                        Text("-1小時 (3600s)", color = Color(0xFF657585), style = MaterialTheme.typography.labelSmall)
                    }
                }
                Spacer(modifier = Modifier.height(10.dp))
            }

            // --- Range Selector Chips ---
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Every range button snaps the pan back to live, because an offset that is valid
                // for a short span can exceed the new maximum. Example: 3000 s is allowed at 60 s
                // but is past the 2700 s limit at 900 s. The inspected card is left as it is.
                TimeRangeChip(
                    text = "60 秒",
                    selected = selectedRangeSeconds == 60,
                    onClick = { 
                        selectedRangeSeconds = 60 
                        panOffsetSeconds = 0f
                    }
                )
                TimeRangeChip(
                    text = "5 分鐘",
                    selected = selectedRangeSeconds == 300,
                    onClick = { 
                        selectedRangeSeconds = 300 
                        panOffsetSeconds = 0f
                    }
                )
                TimeRangeChip(
                    text = "15 分鐘",
                    selected = selectedRangeSeconds == 900,
                    onClick = { 
                        selectedRangeSeconds = 900 
                        panOffsetSeconds = 0f
                    }
                )
                TimeRangeChip(
                    text = "1 小時",
                    selected = selectedRangeSeconds == 3600,
                    onClick = { 
                        selectedRangeSeconds = 3600 
                        panOffsetSeconds = 0f
                    }
                )
            }

            Spacer(modifier = Modifier.height(16.dp))

            // --- Mini-Info Rows Panel ---
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .border(1.dp, Color(0xFF232D42), RoundedCornerShape(16.dp)),
                shape = RoundedCornerShape(16.dp),
                colors = CardDefaults.cardColors(containerColor = Color(0xFF141A29))
            ) {
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp)
                ) {
                    when (metricType) {
                        MetricType.CPU -> {
                            // These rows read the live stats snapshot, not the history. They
                            // format with the device locale, so their decimal separator can differ
                            // from the stat row and the chart, which always use Locale.US.
                            InfoRow("APP CPU 使用率", "${String.format(Locale.getDefault(), "%.1f", stats.cpu.appCpuUsagePercent)} %")
                            InfoRow("系統 CPU 使用率", "${String.format(Locale.getDefault(), "%.1f", stats.cpu.usagePercentage)} %")
                            InfoRow("總執行緒數量", "${stats.cpu.totalThreads} 個")
                            InfoRow("系統核心數", "${stats.cpu.coreCount} 核心")
                        }
                        MetricType.TEMP -> {
                            // A null sensor reading prints "N/A" and still keeps the °C suffix.
                            InfoRow("裝置主板溫度", "${stats.deviceTemperature?.let { String.format(Locale.getDefault(), "%.1f", it) } ?: "N/A"} °C")
                            InfoRow("電池模組溫度", "${stats.batteryTemperature?.let { String.format(Locale.getDefault(), "%.1f", it) } ?: "N/A"} °C")
                            InfoRow("系統溫度狀態", stats.thermalStatusString)
                        }
                        MetricType.BATTERY -> {
                            InfoRow("目前電池電量", "${stats.battery.level} %")
                            InfoRow("電池狀態", stats.battery.chargingStatus)
                            InfoRow("充電來源", stats.battery.plugType)
                            InfoRow("電池健康度", stats.battery.health)
                        }
                        MetricType.RAM -> {
                            // Bytes divided by 1024² gives MB here, unlike the 1024³ figure used
                            // by the stat row and the chart. Example: 8,589,934,592 bytes shows
                            // "8192.0 MB" in a locale that uses a dot.
                            InfoRow("總實體記憶體", String.format(Locale.getDefault(), "%.1f", stats.memory.totalRamBytes / (1024f * 1024f)) + " MB")
                            InfoRow("已使用記憶體", String.format(Locale.getDefault(), "%.1f", stats.memory.usedRamBytes / (1024f * 1024f)) + " MB")
                            InfoRow("可用記憶體", String.format(Locale.getDefault(), "%.1f", stats.memory.availableRamBytes / (1024f * 1024f)) + " MB")
                            InfoRow("應用程式佔用 PSS", "${stats.memory.pssMemoryKb} KB")
                        }
                        MetricType.NETWORK -> {
                            InfoRow("連線網路類型", stats.network.networkType)
                            // Turns the Bps value into megabits per second: times 8, then divided
                            // by 1,000,000. Example: 1,250,000 shows "10.0 Mbps". The stat row and
                            // the chart use the 1024-based K/M form instead.
                            InfoRow("目前下載頻寬", String.format(Locale.getDefault(), "%.1f", stats.network.downloadSpeedBps * 8 / 1_000_000f) + " Mbps")
                            InfoRow("目前上傳頻寬", String.format(Locale.getDefault(), "%.1f", stats.network.uploadSpeedBps * 8 / 1_000_000f) + " Mbps")
                            // The IP row appears only when an address is present, and the HDR row
                            // below follows the same rule. The supported-rates row is always
                            // shown.
                            stats.network.ipAddress?.let { ip -> InfoRow("區域網路 IP", ip) }
                        }
                        MetricType.DISPLAY -> {
                            InfoRow("當前刷新率", String.format(Locale.getDefault(), "%.1f", stats.display.refreshRateHz) + " Hz")
                            // Frame interval is 1000 divided by the refresh rate, so 120 Hz gives
                            // 8.33 ms and 60 Hz gives 16.67 ms.
                            InfoRow("當前幀間隔", String.format(Locale.getDefault(), "%.2f", 1000.0f / stats.display.refreshRateHz) + " ms")
                            stats.display.supportedRefreshRates.let { rateStr ->
                                InfoRow("支援刷新率清單", "$rateStr Hz")
                            }
                            stats.display.hdrCapabilities?.let { hdr ->
                                InfoRow("HDR 螢幕支援能力", hdr)
                            }
                        }
                    }
                }
            }

            Spacer(modifier = Modifier.height(20.dp))
        }
    }
}

/**
 * Selection only changes colours and weight. The caller compares selectedRangeSeconds with each
 * chip's fixed span and makes the state change in onClick.
 */
@Composable
private fun TimeRangeChip(
    text: String,
    selected: Boolean,
    onClick: () -> Unit
) {
    FilledTonalButton(
        onClick = onClick,
        modifier = Modifier.height(36.dp),
        shape = RoundedCornerShape(10.dp),
        colors = ButtonDefaults.filledTonalButtonColors(
            containerColor = if (selected) CyanAccent.copy(alpha = 0.2f) else Color(0xFF141A29),
            contentColor = if (selected) CyanAccent else Color(0xFF8A9BA8)
        )
    ) {
        Text(
            text = text,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            style = MaterialTheme.typography.labelMedium
        )
    }
}

/**
 * A small label over a bold coloured value. The caller passes the value already formatted by
 * formatVal.
 */
@Composable
private fun StatChip(
    label: String,
    value: String,
    valueColor: Color
) {
    Column(
        modifier = Modifier
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFF0C0F17))
            .padding(horizontal = 10.dp, vertical = 6.dp)
    ) {
        Text(
            text = label,
            color = Color(0xFF657585),
            style = MaterialTheme.typography.labelSmall
        )
        Text(
            text = value,
            color = valueColor,
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.bodyMedium
        )
    }
}

/**
 * Places the label on the left and a bold value at the right edge. The vertical padding comes
 * before the clip and background, so it spaces rows apart outside the rounded fill.
 */
@Composable
internal fun InfoRow(label: String, value: String) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 4.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Color(0xFF141A29))
            .padding(horizontal = 14.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = Color(0xFF8A9BA8),
            style = MaterialTheme.typography.bodyMedium
        )
        Text(
            text = value,
            color = Color.White,
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold
        )
    }
}

// Formatting helper
private fun formatVal(v: Float, type: MetricType): String = when (type) {
    // Always formats with Locale.US, so the decimal mark is a dot. %.0f rounds half up, so CPU
    // 42.6 prints "43%" and RAM 3.456 prints "3.46G".
    MetricType.CPU -> String.format(Locale.US, "%.0f%%", v)
    MetricType.TEMP -> String.format(Locale.US, "%.1f°C", v)
    MetricType.BATTERY -> String.format(Locale.US, "%.0f%%", v)
    MetricType.RAM -> String.format(Locale.US, "%.2fG", v)
    // At 1024 K and above, either sign, the value switches to M. For example, 1536 is "1.5M",
    // -2048 is "-2.0M" and 900 is "900K".
    MetricType.NETWORK -> if (abs(v) >= 1024f) String.format(Locale.US, "%.1fM", v / 1024f) else String.format(Locale.US, "%.0fK", v)
    MetricType.DISPLAY -> String.format(Locale.US, "%.0fHz", v)
}

/**
 * Truncates to whole seconds, then splits into minutes and seconds from 60 upward. Examples: 125.7
 * gives "-2分5秒前", 120 gives "-2分前", 45.9 gives "-45秒前" and 0 gives "-0秒前". The minus is always
 * added, so callers pass a non-negative age.
 */
private fun formatOffsetSeconds(sec: Float): String {
    val iSec = sec.toInt()
    return when {
        iSec >= 60 -> {
            val mins = iSec / 60
            val secs = iSec % 60
            if (secs == 0) "-${mins}分前" else "-${mins}分${secs}秒前"
        }
        else -> "-${iSec}秒前"
    }
}

/**
 * Draws one metric over a window that is rangeSeconds wide and ends panOffsetSeconds before the
 * newest sample. It draws axes, a smoothed line, a gradient fill, a live dot and a touch
 * crosshair. A horizontal drag both pans, reported through onPanChange, and moves the crosshair. A
 * tap only moves the crosshair. Every touch goes through updateTouchInspection, which places the
 * marker and reports the nearest sample and its age through onInspect.
 */
@Composable
fun InteractiveTelemetryChart(
    historyPoints: List<TelemetryHistoryPoint>,
    getMetricVal: (TelemetryHistoryPoint) -> Float,
    themeColor: Color,
    rangeSeconds: Int,
    panOffsetSeconds: Float,
    onPanChange: (Float) -> Unit,
    onInspect: (TelemetryHistoryPoint?, Float) -> Unit,
    modifier: Modifier = Modifier
) {
    // Interactive touch position (x coordinate on canvas)
    val touchX = remember { mutableStateOf<Float?>(null) }
    // Marker position in canvas pixels, written by updateTouchInspection and read while drawing.
    // Like touchX, it is cleared only when a drag ends or is cancelled, so after a tap the
    // crosshair and marker stay up.
    val inspectedPointScreenOffset = remember { mutableStateOf<Offset?>(null) }

    // The native paints are kept across recompositions. Their text size is set inside the draw
    // block, because converting sp to pixels needs the draw scope's density.
    val yAxisTextPaint = remember {
        Paint().apply {
            color = 0xFF8A9BA8.toInt()
            isAntiAlias = true
            textAlign = Paint.Align.RIGHT
        }
    }
    val xAxisTextPaint = remember {
        Paint().apply {
            color = 0xFF8A9BA8.toInt()
            isAntiAlias = true
            textAlign = Paint.Align.CENTER
        }
    }
    val noDataPaint = remember {
        Paint().apply {
            color = 0xFF657585.toInt()
            textAlign = Paint.Align.CENTER
        }
    }
    // The crosshair line alternates 8 px of dash and 8 px of gap.
    val dashEffect = remember { PathEffect.dashPathEffect(floatArrayOf(8f, 8f), 0f) }

    // Compute View Window boundaries based on current point time and panOffsetSeconds. The window
    // values are read through updated states, so a drag gesture that outlives a recomposition (a
    // pan step or a new sample) sees the newest ones instead of restarting.
    val currentPanOffsetSeconds by rememberUpdatedState(panOffsetSeconds)
    // With no history the window ends at the current wall-clock time. Otherwise it ends at the
    // last list element's timestamp, so the window stays put while no new samples arrive.
    val latestPointTime by rememberUpdatedState(historyPoints.lastOrNull()?.timestampMs ?: System.currentTimeMillis())
    // Example: with the newest sample at T, a pan of 120 s and a range of 300 s, the window runs
    // from T minus 420,000 ms to T minus 120,000 ms.
    val currentWindowEndMs by rememberUpdatedState(latestPointTime - (panOffsetSeconds * 1000L).toLong())
    val currentWindowStartMs by rememberUpdatedState(currentWindowEndMs - (rangeSeconds * 1000L))

    // Filter points in the active window. Keyed on the list itself: once the history is full its
    // size stays the same while each sample replaces the oldest.
    val pointsInWindow by rememberUpdatedState(remember(rangeSeconds, historyPoints, panOffsetSeconds) {
        // Points up to 5 s beyond either edge are kept so the line runs to the plot borders. The x
        // mapping below clamps them onto those borders.
        historyPoints
            .filter { it.timestampMs >= currentWindowStartMs - 5000 && it.timestampMs <= currentWindowEndMs + 5000 }
            .let { filtered ->
                // Downsample if there are too many points in the window (to roughly 120 points)
                if (filtered.size > 120) {
                    // The step is an integer, so thinning only starts at 240 points: 121 to 239
                    // points get step 1 and are all kept. 500 points get step 4, which keeps
                    // indices 0, 4 up to 496 plus the last index 499, for 126 points in all. The
                    // last point always survives, so the live dot sits on the newest sample in the
                    // window.
                    val step = filtered.size / 120
                    filtered.filterIndexed { idx, _ -> idx % step == 0 || idx == filtered.lastIndex }
                } else {
                    filtered
                }
            }
    })

    // Recomputed only when the window list changes. These values set the axis bounds below.
    val metricValues = remember(pointsInWindow) { pointsInWindow.map(getMetricVal) }
    // The bottom sits 5% below the smallest value but not below zero. The top sits 15% above the
    // largest value and at least 10 above the bottom, so the span is never zero. Examples: values
    // 40 to 60 give 38 to 69, all zeros give 0 to 10, and an empty window gives 0 to 115.
    val minY by rememberUpdatedState(remember(metricValues) { (metricValues.minOrNull() ?: 0f).let { m -> (m * 0.95f).coerceAtLeast(0f) } })
    val maxY by rememberUpdatedState(remember(metricValues) { (metricValues.maxOrNull() ?: 100f).let { mx -> (mx * 1.15f).coerceAtLeast(minY + 10f) } })

    Canvas(
        modifier = modifier
            .pointerInput(rangeSeconds) {
                val padLeft = 42.dp.toPx()
                val padBottom = 32.dp.toPx()
                val chartW = size.width - padLeft
                val chartH = size.height - padBottom

                // Handle Drag/Pan horizontal navigation and Crosshair selection
                detectHorizontalDragGestures(
                    onDragStart = { offset ->
                        touchX.value = offset.x
                        updateTouchInspection(
                            pointsInWindow, currentWindowStartMs, currentWindowEndMs, latestPointTime, getMetricVal, minY, maxY, onInspect, inspectedPointScreenOffset,
                            offset.x, padLeft, chartW, chartH
                        )
                    },
                    onHorizontalDrag = { change, dragAmount ->
                        change.consume()
                        
                        // 1. Pan calculation (dragging right pans back in time)
                        val canvasWidth = size.width.toFloat()
                        if (canvasWidth > 0) {
                            // Pixels convert to seconds over the full canvas width, padding
                            // included. Example: 60 s across 600 px is 0.1 s per px, so dragging
                            // 50 px right adds 5 s of pan and moves the window back; dragging left
                            // moves it toward live. The result is clamped to 0 through 3600 minus
                            // the range. That bound is 0 for the hour range, so there a drag only
                            // moves the crosshair.
                            val secondsPerPx = rangeSeconds.toFloat() / canvasWidth
                            val offsetDeltaSec = dragAmount * secondsPerPx
                            val maxAllowedPan = (3600f - rangeSeconds).coerceAtLeast(0f)
                            onPanChange((currentPanOffsetSeconds + offsetDeltaSec).coerceIn(0f, maxAllowedPan))
                        }

                        // 2. Crosshair Inspection
                        val newX = change.position.x
                        touchX.value = newX
                        updateTouchInspection(
                            pointsInWindow, currentWindowStartMs, currentWindowEndMs, latestPointTime, getMetricVal, minY, maxY, onInspect, inspectedPointScreenOffset,
                            newX, padLeft, chartW, chartH
                        )
                    },
                    onDragEnd = { 
                        touchX.value = null 
                        inspectedPointScreenOffset.value = null
                        onInspect(null, 0f)
                    },
                    onDragCancel = { 
                        touchX.value = null 
                        inspectedPointScreenOffset.value = null
                        onInspect(null, 0f)
                    }
                )
            }
            .pointerInput(pointsInWindow, currentWindowStartMs, currentWindowEndMs) {
                // The tap detector restarts whenever the window list or its bounds change, which
                // happens on each new sample and each pan step. A tap inspects without panning and
                // leaves the crosshair shown.
                val padLeft = 42.dp.toPx()
                val padBottom = 32.dp.toPx()
                val chartW = size.width - padLeft
                val chartH = size.height - padBottom

                detectTapGestures(
                    onTap = { offset ->
                        touchX.value = offset.x
                        updateTouchInspection(
                            pointsInWindow, currentWindowStartMs, currentWindowEndMs, latestPointTime, getMetricVal, minY, maxY, onInspect, inspectedPointScreenOffset,
                            offset.x, padLeft, chartW, chartH
                        )
                    }
                )
            }
    ) {
        // In this block chartW and chartH are the full canvas size. plotW and plotH are the plot
        // area, which the gesture blocks call chartW and chartH.
        val chartW = size.width
        val chartH = size.height
        val padLeft = 42.dp.toPx()
        val padBottom = 32.dp.toPx()
        val plotW = chartW - padLeft
        val plotH = chartH - padBottom

        // A canvas no larger than the paddings has no plot area, so nothing is drawn.
        if (plotW <= 0 || plotH <= 0) return@Canvas

        val valRange = maxY - minY

        // 1. Draw horizontal reference grid lines & left Y-axis labels
        yAxisTextPaint.textSize = 9.sp.toPx()

        // Draws five lines at 0, 25, 50, 75 and 100% of the height, labelled from minY at the
        // bottom to maxY at the top. Example: bounds 38 and 69 give labels 38, 46, 54, 61 and 69
        // after rounding to whole numbers.
        for (i in 0..4) {
            val yPct = i / 4f
            val yPos = plotH * (1f - yPct)
            
            // Grid line
            drawLine(
                color = Color(0xFF1E2A3C),
                start = Offset(padLeft, yPos),
                end = Offset(chartW, yPos),
                strokeWidth = 1.dp.toPx()
            )
            
            // Y-axis value
            val yTextVal = minY + yPct * valRange
            val labelStr = String.format(Locale.US, "%.0f", yTextVal)
            // Labels are right-aligned 8 dp left of the plot edge and moved 3 dp down so the text
            // sits roughly centred on its line.
            drawContext.canvas.nativeCanvas.drawText(
                labelStr,
                padLeft - 8.dp.toPx(),
                yPos + 3.dp.toPx(),
                yAxisTextPaint
            )
        }

        // 2. Draw time X-axis labels at bottom
        xAxisTextPaint.textSize = 9.sp.toPx()

        // Labels count seconds before the newest sample. Example: range 60 and pan 0 give -60s,
        // -45s, -30s, -15s and 即時. A pan of 30 shifts them to -90s through -30s. The live word
        // appears only where the truncated age is 0.
        for (i in 0..4) {
            val xPct = i / 4f
            val xPos = padLeft + xPct * plotW
            
            // Time label: how many seconds ago
            val secondsAgo = (rangeSeconds * (1f - xPct) + panOffsetSeconds).toInt()
            val labelStr = if (secondsAgo == 0) "即時" else "-${secondsAgo}s"

            // Faint vertical grid line
            drawLine(
                color = Color(0xFF1E2A3C).copy(alpha = 0.5f),
                start = Offset(xPos, 0f),
                end = Offset(xPos, plotH),
                strokeWidth = 0.8.dp.toPx()
            )

            // One paint serves all five labels, so its colour is set on every pass. Only the
            // rightmost label, and only while the chart is fully live, takes the theme colour.
            xAxisTextPaint.color = if (i == 4 && panOffsetSeconds == 0f) {
                themeColor.toArgb()
            } else {
                0xFF8A9BA8.toInt()
            }
            
            drawContext.canvas.nativeCanvas.drawText(
                labelStr,
                xPos,
                chartH - 6.dp.toPx(),
                xAxisTextPaint
            )
        }

        // With no points in the window, the grid and labels are still drawn and a placeholder is
        // centred in the plot instead of the curve.
        if (pointsInWindow.isEmpty()) {
            noDataPaint.textSize = 12.sp.toPx()
            drawContext.canvas.nativeCanvas.drawText(
                "資料累積中...",
                padLeft + plotW / 2f,
                plotH / 2f,
                noDataPaint
            )
            return@Canvas
        }

        // 3. Map values to canvas coordinates
        val curvePoints = pointsInWindow.map { pt ->
            val timePct = ((pt.timestampMs - currentWindowStartMs).toFloat() / (currentWindowEndMs - currentWindowStartMs)).coerceIn(0f, 1f)
            // x is the timestamp's clamped fraction of the window, so margin points land on the
            // edges. y is the value's fraction of the minY-to-maxY span, flipped because canvas y
            // grows downward. Values outside the bounds, such as negatives, are pinned to the
            // bottom or top. Example: 150 s into a 300 s window puts x at padLeft plus half of
            // plotW.
            val x = padLeft + timePct * plotW
            val metricVal = getMetricVal(pt)
            val metricPct = ((metricVal - minY) / valRange).coerceIn(0f, 1f)
            val y = plotH * (1f - metricPct)
            Offset(x, y)
        }

        if (curvePoints.isEmpty()) return@Canvas

        // 4. Draw Smooth Curve (Cubic Bezier Spline)
        val strokePath = Path().apply {
            // Each segment is a cubic whose two control points share the segment's middle x; one
            // is at the left point's height and one at the right point's height. The line
            // therefore passes through every sample and is flat at each one, and between two
            // samples its y stays within their two values without overshoot.
            moveTo(curvePoints.first().x, curvePoints.first().y)
            for (i in 0 until curvePoints.size - 1) {
                val p0 = curvePoints[i]
                val p1 = curvePoints[i + 1]
                val controlPointX = (p0.x + p1.x) / 2f
                cubicTo(controlPointX, p0.y, controlPointX, p1.y, p1.x, p1.y)
            }
        }

        // Fill Area Path
        val fillPath = Path().apply {
            // Uses the same curve as the line, framed by verticals down to the plot bottom and
            // closed along it, so the gradient shades only the area under the line.
            moveTo(curvePoints.first().x, plotH)
            lineTo(curvePoints.first().x, curvePoints.first().y)
            for (i in 0 until curvePoints.size - 1) {
                val p0 = curvePoints[i]
                val p1 = curvePoints[i + 1]
                val controlPointX = (p0.x + p1.x) / 2f
                cubicTo(controlPointX, p0.y, controlPointX, p1.y, p1.x, p1.y)
            }
            lineTo(curvePoints.last().x, plotH)
            close()
        }

        // Gradient fill under the curve
        val fillBrush = Brush.verticalGradient(
            colors = listOf(themeColor.copy(alpha = 0.35f), Color.Transparent),
            startY = 0f,
            endY = plotH
        )

        // The fill is drawn before the stroke, so the line stays on top of the shaded area.
        drawPath(
            path = fillPath,
            brush = fillBrush
        )

        // Main line
        drawPath(
            path = strokePath,
            color = themeColor,
            style = Stroke(width = 2.5.dp.toPx(), cap = StrokeCap.Round)
        )

        // Live dot at the end of curve (only if panned to current)
        if (panOffsetSeconds == 0f) {
            // The dot marks the last mapped point, which is the newest sample in the window. It is
            // hidden once the chart is panned, because that point is then not the live one.
            val lastPt = curvePoints.last()
            // Neon halo
            drawCircle(
                color = themeColor.copy(alpha = 0.3f),
                radius = 7.dp.toPx(),
                center = lastPt
            )
            drawCircle(
                color = themeColor,
                radius = 3.5.dp.toPx(),
                center = lastPt
            )
            drawCircle(
                color = Color.White,
                radius = 1.5.dp.toPx(),
                center = lastPt
            )
        }

        // Draw Crosshair and tracking cursor if touching
        if (touchX.value != null) {
            // Clamped so that a touch over the y-axis labels still draws the line at the plot's
            // left edge.
            val tX = touchX.value!!.coerceIn(padLeft, padLeft + plotW)
            
            // Vertical crosshair line
            drawLine(
                color = Color(0xFFFFA000), // Vivid amber
                start = Offset(tX, 0f),
                end = Offset(tX, plotH),
                strokeWidth = 1.5.dp.toPx(),
                pathEffect = dashEffect
            )

            // Highlight selected point in screen coordinates
            inspectedPointScreenOffset.value?.let { screenPt ->
                // Glowing marker
                drawCircle(
                    color = Color(0xFFFFA000).copy(alpha = 0.4f),
                    radius = 8.dp.toPx(),
                    center = screenPt
                )
                drawCircle(
                    color = Color(0xFFFFA000),
                    radius = 4.dp.toPx(),
                    center = screenPt
                )
                drawCircle(
                    color = Color.White,
                    radius = 2.dp.toPx(),
                    center = screenPt
                )
            }
        }
    }
}

/**
 * Maps a canvas x to a time in the current window, picks the sample nearest that time, sets the
 * marker position and reports the sample and its age to onInspect. It returns without changes when
 * the plot has no width or the window is empty, so the previous inspection stays. Example: a touch
 * at the middle of a window from T-420 s to T-120 s selects time T-270 s.
 */
private fun updateTouchInspection(
    pointsInWindow: List<TelemetryHistoryPoint>,
    currentWindowStartMs: Long,
    currentWindowEndMs: Long,
    latestPointTime: Long,
    getMetricVal: (TelemetryHistoryPoint) -> Float,
    minY: Float,
    maxY: Float,
    onInspect: (TelemetryHistoryPoint?, Float) -> Unit,
    inspectedPointScreenOffset: MutableState<Offset?>,
    touchX: Float,
    padLeft: Float,
    plotW: Float,
    plotH: Float
) {
    if (plotW <= 0 || pointsInWindow.isEmpty()) return
    
    // Calculate timestamp corresponding to the Canvas X coordinate
    val timePct = ((touchX - padLeft) / plotW).coerceIn(0f, 1f)
    // The span times the fraction is truncated to whole milliseconds. Samples are then compared by
    // absolute time distance, and on a tie minByOrNull keeps the earlier list element.
    val selectedTimeMs = currentWindowStartMs + ((currentWindowEndMs - currentWindowStartMs) * timePct).toLong()
    
    // Find point closest in time
    val nearestPt = pointsInWindow.minByOrNull { abs(it.timestampMs - selectedTimeMs) }
    if (nearestPt != null) {
        // The age is measured from the newest sample, not from the window end, and is clamped at
        // zero. Example: a point 95.5 s older than the newest gives 95.5, which the card shows as
        // "-1分35秒前".
        val timeOffsetSec = ((latestPointTime - nearestPt.timestampMs) / 1000f).coerceAtLeast(0f)
        
        val valRange = maxY - minY
        val metricVal = getMetricVal(nearestPt)
        // Uses the same y mapping as the draw block, with the minY and maxY values read at call
        // time. The marker therefore sits at the height where the nearest sample is drawn.
        val metricPct = ((metricVal - minY) / valRange).coerceIn(0f, 1f)
        val yPos = plotH * (1f - metricPct)
        
        // Marker stays on the crosshair, at the nearest point's value height
        inspectedPointScreenOffset.value = Offset(touchX.coerceIn(padLeft, padLeft + plotW), yPos)
        onInspect(nearestPt, timeOffsetSec)
    }
}
