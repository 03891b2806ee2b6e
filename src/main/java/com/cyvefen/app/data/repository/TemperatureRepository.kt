package com.cyvefen.app.data.repository

import android.content.Context
import android.os.Build
import android.os.HardwarePropertiesManager
import android.os.PowerManager
import java.io.File

/**
 * Thermal sensor aggregator resolving system temperature metrics,
 * smoothing each reading to limit jitter.
 */
class TemperatureRepository(private val context: Context) {
    private val powerManager = context.getSystemService(Context.POWER_SERVICE) as? PowerManager
    private val hardwarePropertiesManager = context.getSystemService(Context.HARDWARE_PROPERTIES_SERVICE) as? HardwarePropertiesManager

    /**
     * Returns the smoothed battery temperature in Celsius, or the last smoothed value
     * when no fresh reading is available.
     */
    fun getBatteryTemperature(): Float? {
        val rawTemp = try {
            val filter = android.content.IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED)
            // A null receiver returns the last sticky battery intent without registering anything.
            val batteryStatus = context.registerReceiver(null, filter)
            // EXTRA_TEMPERATURE is in tenths of a degree, so 312 becomes 31.2; the -1 default and
            // non-positive values count as no reading.
            val temp = batteryStatus?.getIntExtra(android.os.BatteryManager.EXTRA_TEMPERATURE, -1) ?: -1
            if (temp > 0) {
                temp / 10f
            } else {
                null
            }
        } catch (e: Exception) {
            null
        }

        if (rawTemp == null) return lastSmoothedBatteryTemp

        // Battery readings move by at most half of a clamped 1 degree step per call
        val prevSmoothedTemp = lastSmoothedBatteryTemp ?: rawTemp
        // Example: previous 30.0, raw 34.0 gives a delta clamped to 1.0 and a result of 30.5. The
        // first reading is returned unchanged.
        val clampedDelta = (rawTemp - prevSmoothedTemp).coerceIn(-1.0f, 1.0f)
        val smoothedTemp = prevSmoothedTemp + (0.5f * clampedDelta)

        lastSmoothedBatteryTemp = smoothedTemp
        return smoothedTemp
    }

    /**
     * Returns the smoothed CPU temperature in Celsius.
     * Queries HardwarePropertiesManager or falls back to cpu thermal zones.
     */
    fun getCpuTemperature(): Float? {
        var temp: Float? = null

        try {
            // 1. Attempt HardwarePropertiesManager
            if (hardwarePropertiesManager != null) {
                val temps = hardwarePropertiesManager.getDeviceTemperatures(
                    HardwarePropertiesManager.TEMPERATURE_CURRENT, HardwarePropertiesManager.DEVICE_TEMPERATURE_CPU
                )
                // Readings outside 15 to 105 degrees are discarded before averaging.
                val validTemps = temps.filter { it in 15.0f..105.0f }
                if (validTemps.isNotEmpty()) {
                    // Average of the readings within the plausible range
                    temp = validTemps.average().toFloat()
                }
            }
        } catch (e: Exception) {
            // Fall back to sysfs below
        }

        // 2. Fallback to sysfs scan if API failed
        if (temp == null) {
            temp = readSysThermalCpuTemp()
        }

        // 3. Retention window: reuse the last known reading for a short time
        val now = System.currentTimeMillis()
        if (temp != null) {
            lastKnownCpuTemp = temp
            lastCpuReadTime = now
        } else if (now - lastCpuReadTime < CPU_RETENTION_WINDOW_MS) {
            // Return cached last known temperature for the retention window
            temp = lastKnownCpuTemp
        }

        if (temp == null) return null

        // EMA smoothing to eliminate jitter noise
        val prevSmoothedTemp = lastSmoothedCpuTemp ?: temp
        val delta = temp - prevSmoothedTemp
        // Example: previous 40.0, raw 50.0 gives a delta clamped to 2.0 and a result of 40.7.
        val clampedDelta = delta.coerceIn(-MAX_DELTA_STEP, MAX_DELTA_STEP)
        val smoothedTemp = prevSmoothedTemp + (SMOOTHING_ALPHA * clampedDelta)

        lastSmoothedCpuTemp = smoothedTemp
        return smoothedTemp
    }

    /**
     * Returns the general device temperature, prioritising CPU over battery.
     */
    fun getDeviceTemperature(): Float? {
        // Both getters advance their own smoothing state on every call, so the value here is
        // smoothed a second time.
        val cpuTemp = getCpuTemperature()
        val batteryTemp = getBatteryTemperature()
        val rawTemp = cpuTemp ?: batteryTemp ?: return null

        // Smooth out jitter in the overall aggregate stream as well
        val prevSmoothedTemp = lastSmoothedDeviceTemp ?: rawTemp
        val delta = rawTemp - prevSmoothedTemp
        val clampedDelta = delta.coerceIn(-MAX_DELTA_STEP, MAX_DELTA_STEP)
        val smoothedTemp = prevSmoothedTemp + (SMOOTHING_ALPHA * clampedDelta)

        lastSmoothedDeviceTemp = smoothedTemp
        return smoothedTemp
    }

    companion object {
        private const val SMOOTHING_ALPHA = 0.35f
        private const val MAX_DELTA_STEP = 2.0f

        private const val CPU_RETENTION_WINDOW_MS = 5000L

        /**
         * Smoothing and retention state lives in the companion, so every instance reads and
         * advances the same values.
         */
        private var lastSmoothedCpuTemp: Float? = null
        private var lastSmoothedBatteryTemp: Float? = null
        private var lastSmoothedDeviceTemp: Float? = null

        private var lastKnownCpuTemp: Float? = null
        private var lastCpuReadTime: Long = 0
    }

    /**
     * Sysfs thermal zone scan as backup fallback; returns null when nothing is readable.
     */
    private fun readSysThermalCpuTemp(): Float? {
        try {
            val thermalDir = File("/sys/class/thermal")
            if (!thermalDir.exists() || !thermalDir.canRead()) return null

            val folders = thermalDir.listFiles { file ->
                file.name.startsWith("thermal_zone")
            } ?: return null

            val temps = mutableListOf<Float>()
            for (folder in folders.sortedBy { it.name }) {
                val typeFile = File(folder, "type")
                val tempFile = File(folder, "temp")
                if (typeFile.exists() && typeFile.canRead() && tempFile.exists() && tempFile.canRead()) {
                    val type = typeFile.readText().trim().lowercase()
                    if (type.contains("cpu") || type.contains("soc") || type.contains("tsens") || type.contains("cluster")) {
                        val valueStr = tempFile.readText().trim()
                        var temp = valueStr.toFloatOrNull()
                        if (temp != null) {
                            // Values above 1000 are taken as millidegrees: 45000 becomes 45.0.
                            if (temp > 1000f) {
                                temp /= 1000f
                            }
                            if (temp in 15.0f..105.0f) {
                                temps.add(temp)
                            }
                        }
                    }
                }
            }
            if (temps.isNotEmpty()) {
                // Return the median of the collected readings
                val sorted = temps.sorted()
                // With an even count this picks the upper middle value: of 40, 42, 44 and 46 it
                // returns 44.
                return sorted[sorted.size / 2]
            }
        } catch (e: Exception) {
            // Unreadable sysfs entries yield null
        }
        return null
    }

    /**
     * Returns a textual overview of system thermal status on Android 10+.
     */
    fun getThermalStatus(): String {
        // currentThermalStatus exists only from API 29, so older devices always report Normal.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && powerManager != null) {
            when (powerManager.currentThermalStatus) {
                PowerManager.THERMAL_STATUS_NONE -> "Normal"
                PowerManager.THERMAL_STATUS_LIGHT -> "Light Throttling"
                PowerManager.THERMAL_STATUS_MODERATE -> "Moderate Throttling"
                PowerManager.THERMAL_STATUS_SEVERE -> "Severe Throttling"
                PowerManager.THERMAL_STATUS_CRITICAL -> "Critical Throttling"
                PowerManager.THERMAL_STATUS_EMERGENCY -> "Emergency Shutdown"
                PowerManager.THERMAL_STATUS_SHUTDOWN -> "Shutdown"
                else -> "Normal"
            }
        } else {
            "Normal"
        }
    }
}
