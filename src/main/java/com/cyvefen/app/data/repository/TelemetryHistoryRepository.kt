/*
 * Turns each DeviceStats sample into a TelemetryHistoryPoint, appends it to a capped deque and
 * publishes a copied list of the history through a StateFlow. One shared instance comes from
 * getInstance, and addSample is synchronized so the deque and the flow value change together.
 */
package com.cyvefen.app.data.repository

import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.TelemetryHistoryPoint
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * In-memory ring buffer for telemetry history.
 * Keeps a rolling window of up to 3600 points; the oldest point is dropped once full.
 */
class TelemetryHistoryRepository private constructor() {
    private val maxPoints = 3600
    private val historyPoints = ArrayDeque<TelemetryHistoryPoint>(maxPoints)

    private val _historyFlow = MutableStateFlow<List<TelemetryHistoryPoint>>(emptyList())
    val historyFlow: StateFlow<List<TelemetryHistoryPoint>> = _historyFlow.asStateFlow()

    @Synchronized
    fun addSample(stats: DeviceStats) {
        // Missing values get defaults: device, then battery, then 35.0 for temperature; 20 for
        // ping; 0 for watts. Speeds divide by 1024, and RAM divides by 1073741824, so 2147483648
        // bytes gives 2.0.
        val point = TelemetryHistoryPoint(
            timestampMs = System.currentTimeMillis(),
            tempCelsius = stats.deviceTemperature ?: stats.battery.temperatureCelsius ?: 35.0f,
            cpuUsagePercent = stats.cpu.usagePercentage,
            downloadSpeedKbps = stats.network.downloadSpeedBps / 1024f,
            uploadSpeedKbps = stats.network.uploadSpeedBps / 1024f,
            pingMs = (stats.network.pingMs ?: 20).toFloat(),
            batteryPercent = stats.battery.level.toFloat(),
            batteryWatts = stats.battery.powerWatts ?: 0f,
            ramUsedGb = stats.memory.usedRamBytes / 1073741824f,
            refreshRateHz = stats.display.refreshRateHz
        )

        // When 3600 points are already held, the oldest is removed first, so the size stays capped
        // at 3600.
        if (historyPoints.size >= maxPoints) {
            historyPoints.removeFirst()
        }
        historyPoints.addLast(point)
        // Collectors receive a new list, so later changes to the deque don't alter values already
        // emitted.
        _historyFlow.value = historyPoints.toList()
    }

    companion object {
        @Volatile
        private var instance: TelemetryHistoryRepository? = null

        fun getInstance(): TelemetryHistoryRepository {
            // The volatile read skips locking once set, and the second check inside the lock stops
            // a second instance from being created.
            return instance ?: synchronized(this) {
                instance ?: TelemetryHistoryRepository().also {
                    instance = it
                }
            }
        }
    }
}
