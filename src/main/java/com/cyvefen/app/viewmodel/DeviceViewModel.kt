/*
 * Runs a polling loop from construction until the view model is cleared. Each pass reads every
 * device repository into one DeviceStats, publishes it on deviceStats and appends it to the shared
 * telemetry history. The first read happens at once, and each later one follows a wait of
 * refreshIntervalMs. refresh adds extra reads. All reads go through readStats, where a mutex keeps
 * them one at a time on the IO dispatcher.
 */
package com.cyvefen.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cyvefen.app.data.MemoryOptimizer
import com.cyvefen.app.data.SpeedTestManager
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.repository.BatteryRepository
import com.cyvefen.app.data.repository.CpuRepository
import com.cyvefen.app.data.repository.DataUsageRepository
import com.cyvefen.app.data.repository.DisplayRepository
import com.cyvefen.app.data.repository.MemoryRepository
import com.cyvefen.app.data.repository.NetworkRepository
import com.cyvefen.app.data.repository.SettingsRepository
import com.cyvefen.app.data.repository.TelemetryHistoryRepository
import com.cyvefen.app.data.repository.TemperatureRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

/**
 * Publishes a fresh DeviceStats every settings.refreshIntervalMs while it lives, and adds each one
 * to the telemetry history.
 */
class DeviceViewModel(app: Application) : AndroidViewModel(app) {
    /**
     * A new SettingsRepository per view model; its settings supply the interval read on every pass
     * of the loop.
     */
    val settings: StateFlow<AppSettings> = SettingsRepository(app).settings

    private val batteryRepo = BatteryRepository(app)
    private val cpuRepo = CpuRepository()
    private val networkRepo = NetworkRepository(app)
    private val memoryRepo = MemoryRepository(app)
    private val displayRepo = DisplayRepository(app)
    private val dataUsageRepo = DataUsageRepository(app)
    private val temperatureRepo = TemperatureRepository(app)
    private val readLock = Mutex()

    /**
     * Holds DeviceStats() defaults until the first read finishes.
     */
    private val _deviceStats = MutableStateFlow(DeviceStats())
    val deviceStats: StateFlow<DeviceStats> = _deviceStats.asStateFlow()

    val memoryOptimizer = MemoryOptimizer(app)
    val speedTestManager = SpeedTestManager()

    init {
        viewModelScope.launch {
            while (true) {
                readStats()
                // The interval is read after each read, so a change waits out the current delay.
                // For example, if it changes from 1000 to 5000 mid-wait, the next read still comes
                // 1000 ms after the last one, and later reads are 5000 ms apart.
                delay(settings.value.refreshIntervalMs)
            }
        }
    }

    /** Reads every repository at once, outside the periodic tick. */
    fun refresh() {
        // The extra read also adds a history sample and does not reset the loop's timer; if a
        // periodic read is running, this one waits on the lock.
        viewModelScope.launch { readStats() }
    }

    // The repositories keep deltas between calls, so reads never overlap; they block, so they run on IO.
    private suspend fun readStats() = withContext(Dispatchers.IO) {
        readLock.withLock {
            val stats = DeviceStats(
                battery = batteryRepo.updateBatteryStats(),
                cpu = cpuRepo.updateCpuStats(),
                network = networkRepo.updateNetworkStats(),
                memory = memoryRepo.updateMemoryStats(),
                display = displayRepo.updateDisplayStats(),
                dataUsage = dataUsageRepo.updateDataUsage(),
                cpuTemperature = temperatureRepo.getCpuTemperature(),
                batteryTemperature = temperatureRepo.getBatteryTemperature(),
                deviceTemperature = temperatureRepo.getDeviceTemperature(),
                thermalStatusString = temperatureRepo.getThermalStatus()
            )
            // Published before the history sample, so once history has grown, deviceStats already
            // holds this read.
            _deviceStats.value = stats
            TelemetryHistoryRepository.getInstance().addSample(stats)
        }
    }
}
