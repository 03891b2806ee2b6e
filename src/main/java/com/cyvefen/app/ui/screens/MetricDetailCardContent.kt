/*
 * Builds the body of a metric detail card in Compose by picking a set of labelled rows for the
 * metric type and filling them from the latest device statistics. An instance holds the metric,
 * the current reading and a State of DeviceStats. Calling it draws a padded column with a bold
 * title, a spacer and then that metric's rows. Reading stats.value during composition ties the
 * rows to that State, so a new DeviceStats value recomposes them. The current reading only chooses
 * the status text for TEMP and CPU; every other row comes from stats.
 */
package com.cyvefen.app.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.Spacer
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.MetricType
import com.cyvefen.app.utils.UnitFormatter

private class MetricDetailCardContent(
    val metricType: MetricType,
    val currentValue: Float,
    val stats: State<DeviceStats>,
) {
    @Composable
    operator fun invoke(cardScope: ColumnScope) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            Text(
                text = "硬體詳細規格與即時統計",
                color = Color.White,
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            
            Spacer(modifier = Modifier.height(10.dp))
            
            // Render different information matching the metric
            when (metricType) {
                MetricType.TEMP -> {
                    // Locale.US always gives a dot as the decimal mark whatever the device locale,
                    // and %.1f rounds to one decimal, so 36.47 becomes 36.5°C.
                    val batteryTemp = String.format(java.util.Locale.US, "%.1f°C", stats.value.battery.temperatureCelsius)
                    InfoRow(label = "電池溫度", value = batteryTemp)
                    
                    // Uses deviceTemperature if it is non-null, then batteryTemperature, then the
                    // battery's temperatureCelsius, so this row always gets a number even when
                    // both optional readings are missing.
                    val deviceTemp = String.format(java.util.Locale.US, "%.1f°C", stats.value.deviceTemperature ?: stats.value.batteryTemperature ?: stats.value.battery.temperatureCelsius)
                    InfoRow(label = "設備感應器溫度", value = deviceTemp)
                    
                    // The test is strictly less than, so a reading of 41.9 picks the first label
                    // and exactly 42 picks the second.
                    val status = when {
                        currentValue < 42f -> "良好 (正常)"
                        else -> "發熱 (溫升明顯)"
                    }
                    InfoRow(label = "散熱狀態", value = status)
                }
                MetricType.CPU -> {
                    val coreCountStr = "${stats.value.cpu.coreCount} 核心"
                    InfoRow(label = "CPU 核心數", value = coreCountStr)
                    
                    // Same split at 50: a reading of 49.9 picks the first label, and 50 or more
                    // picks the second.
                    val loadStatus = when {
                        currentValue < 50f -> "輕載流暢"
                        else -> "高負載計算中"
                    }
                    InfoRow(label = "負載狀態", value = loadStatus)
                    InfoRow(label = "架構", value = "ARM64")
                }
                MetricType.NETWORK -> {
                    // formatSpeed returns a pair that is split into a value and a unit, and the
                    // two are joined with a space for the row.
                    val (dVal, dUnit) = UnitFormatter.formatSpeed(stats.value.network.downloadSpeedBps)
                    val (uVal, uUnit) = UnitFormatter.formatSpeed(stats.value.network.uploadSpeedBps)
                    
                    InfoRow(label = "下載速度", value = "$dVal $dUnit")
                    InfoRow(label = "上傳速度", value = "$uVal $uUnit")
                    InfoRow(label = "網路類型", value = stats.value.network.networkType)
                    // The ping row is drawn only when pingMs is non-null. Otherwise it is left out
                    // and no placeholder is shown.
                    if (stats.value.network.pingMs != null) {
                        InfoRow(label = "連線延遲 (Ping)", value = "${stats.value.network.pingMs} ms")
                    }
                }
                MetricType.BATTERY -> {
                    InfoRow(label = "電池電量", value = "${stats.value.battery.level}%")
                    InfoRow(label = "充電狀態", value = stats.value.battery.chargingStatus)
                    InfoRow(label = "健康狀態", value = stats.value.battery.health)
                    
                    // Power is shown only when it is non-null and above zero, so a zero or
                    // negative reading hides the row. It is formatted to two decimals, so 4.567
                    // shows as 4.57 W.
                    if (stats.value.battery.powerWatts != null && (stats.value.battery.powerWatts ?: 0f) > 0f) {
                        InfoRow(label = "功率", value = String.format(java.util.Locale.US, "%.2f W", stats.value.battery.powerWatts))
                    }
                }
                MetricType.RAM -> {
                    val (uVal, uUnit) = UnitFormatter.formatBytes(stats.value.memory.usedRamBytes)
                    val (tVal, tUnit) = UnitFormatter.formatBytes(stats.value.memory.totalRamBytes)
                    
                    InfoRow(label = "已使用", value = "$uVal $uUnit")
                    InfoRow(label = "總記憶體", value = "$tVal $tUnit")
                    // toInt drops the fraction, so a usage of 67.9 shows as 67%.
                    InfoRow(label = "使用率", value = "${stats.value.memory.usagePercentage.toInt()}%")
                }
                MetricType.DISPLAY -> {
                    // The refresh rate is cut down the same way, so 59.94 Hz shows as 59 Hz.
                    InfoRow(label = "螢幕更新率", value = "${stats.value.display.refreshRateHz.toInt()} Hz")
                    InfoRow(label = "螢幕解析度", value = stats.value.display.resolution)
                    InfoRow(label = "像素密度", value = "${stats.value.display.densityDpi} DPI")
                    InfoRow(label = "HDR 支援", value = if (stats.value.display.hdrSupported) "支援 HDR" else "標準 SDR")
                }
            }
        }
        
    }
}
