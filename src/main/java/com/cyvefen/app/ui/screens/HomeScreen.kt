/*
 * Builds the scrolling dashboard from three flows: the view model's settings, its live stats, and
 * the telemetry history of a shared repository. Each show flag in the settings decides whether its
 * card is added to the LazyColumn at all. metricCard wraps a StatCard in its own list item and
 * makes it clickable when a callback is given. Value and Line are the two text layouts the cards
 * use, a large headline number and a label-value row. joined turns a UnitFormatter pair into one
 * string.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cyvefen.app.R
import com.cyvefen.app.data.model.MetricType
import com.cyvefen.app.data.repository.TelemetryHistoryRepository
import com.cyvefen.app.ui.components.CpuWaveChart
import com.cyvefen.app.ui.components.DualNetworkWaveChart
import com.cyvefen.app.ui.components.StatCard
import com.cyvefen.app.utils.AppStrings
import com.cyvefen.app.utils.UnitFormatter
import com.cyvefen.app.viewmodel.DeviceViewModel

/**
 * Tints the icon with the colour passed in; "Refresh" is the label accessibility services read.
 */
@Composable
internal fun refreshIcon(tint: Color) = Icon(Icons.Default.Refresh, "Refresh", tint = tint)

@Composable
internal fun settingsIcon(tint: Color) = Icon(Icons.Default.Settings, "Settings", tint = tint)

/**
 * The dashboard: one card per stat group whose show flag is on; tapping a card opens its detail.
 */
@Composable
fun HomeScreen(
    viewModel: DeviceViewModel,
    onNavigateToSettings: () -> Unit,
    onOpenMetric: (MetricType) -> Unit,
    modifier: Modifier = Modifier
) {
    val settings by viewModel.settings.collectAsState()
    val stats by viewModel.deviceStats.collectAsState()
    // History comes from the repository singleton rather than the view model, and only the CPU
    // card reads it.
    val history by TelemetryHistoryRepository.getInstance().historyFlow.collectAsState()
    val context = LocalContext.current
    val lang = settings.language
    val unit = settings.temperatureUnit
    val secondary = MaterialTheme.colorScheme.onSurfaceVariant

    LazyColumn(modifier = modifier.fillMaxSize().padding(horizontal = 16.dp)) {
        item {
            Row(modifier = Modifier.fillMaxWidth().padding(top = 12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(
                    AppStrings.title(lang),
                    modifier = Modifier.weight(1f),
                    style = MaterialTheme.typography.headlineMedium,
                    color = MaterialTheme.colorScheme.onBackground
                )
                // The refresh action calls the view model's refresh through a method reference;
                // the settings action calls back up to CyveFenApp.
                TopBarActions(MaterialTheme.colorScheme.surfaceVariant, viewModel::refresh, onNavigateToSettings, secondary)
            }
        }
        item { Spacer(Modifier.height(16.dp)) }
        // The headline uses the device temperature, or the battery temperature when that is null,
        // while the two lines always show the CPU and battery readings.
        if (settings.showTemperature) metricCard(AppStrings.temperatureTitle(lang), AppStrings.thermalStatus(lang, stats.thermalStatusString), { onOpenMetric(MetricType.TEMP) }) {
            Value(UnitFormatter.formatTemperature(stats.deviceTemperature ?: stats.battery.temperatureCelsius, unit))
            Line(AppStrings.cpuCoreTemp(lang), UnitFormatter.formatTemperature(stats.cpuTemperature, unit))
            Line(AppStrings.batteryTemp(lang), UnitFormatter.formatTemperature(stats.batteryTemperature, unit))
        }
        if (settings.showCpu) metricCard(AppStrings.cpuTitle(lang), AppStrings.coreCount(lang, stats.cpu.coreCount), { onOpenMetric(MetricType.CPU) }) {
            Value("${stats.cpu.usagePercentage.toInt()}%")
            // takeLast keeps at most the 30 newest samples: 45 samples give indices 15 to 44, and
            // 10 samples give all 10.
            CpuWaveChart(history.takeLast(30).map { it.cpuUsagePercent })
        }
        if (settings.showNetwork) metricCard(AppStrings.networkTitle(lang), stats.network.networkType, { onOpenMetric(MetricType.NETWORK) }) {
            Line(AppStrings.download(lang), UnitFormatter.formatSpeed(stats.network.downloadSpeedBps).joined())
            Line(AppStrings.upload(lang), UnitFormatter.formatSpeed(stats.network.uploadSpeedBps).joined())
            // A null ping shows "--" instead of a value.
            Line(AppStrings.pingTitle(lang), stats.network.pingMs?.let { "$it ms" } ?: "--")
            Line(AppStrings.stabilityTitle(lang), "${stats.network.stabilityScore} ${stats.network.stabilityRating}")
            DualNetworkWaveChart(stats.network.downloadHistory, stats.network.uploadHistory)
        }
        // The "Full" check comes first, so a full battery that is still plugged in reads as full
        // rather than charging.
        if (settings.showBattery) metricCard(
            AppStrings.batteryTitle(lang),
            when {
                stats.battery.chargingStatus == "Full" -> AppStrings.full(lang)
                stats.battery.isCharging -> AppStrings.charging(lang)
                else -> AppStrings.discharging(lang)
            },
            { onOpenMetric(MetricType.BATTERY) }
        ) {
            Value("${stats.battery.level}%")
            // Power appears as secondary text under the level, not as a label-value row.
            Text(UnitFormatter.formatPower(stats.battery.powerWatts), color = secondary)
            Line(AppStrings.batteryTemp(lang), UnitFormatter.formatTemperature(stats.battery.temperatureCelsius, unit))
        }
        // The RAM badge carries the usage percentage truncated by toInt, so 63.8 becomes "63%".
        if (settings.showRam) metricCard(AppStrings.ramTitle(lang), "${stats.memory.usagePercentage.toInt()}%", { onOpenMetric(MetricType.RAM) }) {
            Line(AppStrings.usedLabel(lang), UnitFormatter.formatBytes(stats.memory.usedRamBytes).joined())
            Line(AppStrings.freeLabel(lang), UnitFormatter.formatBytes(stats.memory.availableRamBytes).joined())
        }
        if (settings.showDisplay) metricCard(AppStrings.displayTitle(lang), stats.display.resolution, { onOpenMetric(MetricType.DISPLAY) }) {
            Value("${stats.display.refreshRateHz.toInt()} Hz")
        }
        // A null onClick makes this the only card that opens no detail, and its badge is empty.
        if (settings.showDataUsage) metricCard(AppStrings.dataUsageTitle(lang), "", null) {
            // Without usage access, the figures are replaced by a hint string.
            if (!stats.dataUsage.hasUsageAccessPermission) {
                Text(context.getString(R.string.usage_access_required), color = secondary)
            } else {
                // The headline is today's total, while the two lines below are monthly totals per
                // network type.
                Value(UnitFormatter.formatBytes(stats.dataUsage.totalTodayBytes).joined())
                Line(AppStrings.cellular(lang), UnitFormatter.formatBytes(stats.dataUsage.mobileMonthBytes).joined())
                Line(AppStrings.wifi(lang), UnitFormatter.formatBytes(stats.dataUsage.wifiMonthBytes).joined())
            }
        }
        // The trailing 90dp lets the last card scroll clear of the floating bottom bar that
        // CyveFenApp draws over this screen.
        item { Spacer(Modifier.height(90.dp)) }
    }
}

/**
 * Each call adds one lazy item, so a hidden card leaves no empty slot. padding precedes clickable,
 * so the 12dp gap below a card does not react to taps.
 */
private fun LazyListScope.metricCard(title: String, badge: String, onClick: (() -> Unit)?, content: @Composable () -> Unit) {
    item {
        StatCard(
            title = title,
            badge = badge,
            modifier = Modifier.padding(bottom = 12.dp).let { if (onClick != null) it.clickable(onClick = onClick) else it },
            content = content
        )
    }
}

/** A formatted number and its unit, as UnitFormatter returns them, for display. */
private fun Pair<String, String>.joined() = "$first $second"

/**
 * The large headline number of a card, bold in the primary colour.
 */
@Composable
private fun Value(text: String) =
    Text(text, style = MaterialTheme.typography.displayMedium, fontWeight = FontWeight.Bold, color = MaterialTheme.colorScheme.primary)

/**
 * A label at the start and its value at the end, with SpaceBetween filling the space between them.
 */
@Composable
private fun Line(label: String, value: String) {
    Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyLarge)
        Text(value, color = MaterialTheme.colorScheme.onSurface, style = MaterialTheme.typography.bodyLarge)
    }
}
