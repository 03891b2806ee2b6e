/*
 * Reads the battery state from the sticky battery-changed broadcast and the BatteryManager current
 * property, turns the raw extras into numbers and labels, and publishes them through a StateFlow.
 * Each call to updateBatteryStats builds a new BatteryStats, stores it as the flow's value and
 * returns it, so collectors see new data only after a call.
 */
package com.cyvefen.app.data.repository

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import com.cyvefen.app.data.model.BatteryStats
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class BatteryRepository(private val context: Context) {

    private val batteryManager =
        context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager

    private val _batteryStats = MutableStateFlow(BatteryStats())
    val batteryStats: StateFlow<BatteryStats> = _batteryStats.asStateFlow()

    fun updateBatteryStats(): BatteryStats {
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // A null receiver only fetches the last sticky battery broadcast without registering
        // anything; if there is none, the stats published earlier are returned unchanged.
        val intent = context.registerReceiver(null, intentFilter) ?: return _batteryStats.value

        val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
        val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1)
        // Percent is level over scale, truncated: level 3 on scale 5 gives 60, and a missing extra
        // (-1) or a zero scale gives 0 instead of dividing by zero.
        val levelPercent =
            if (level >= 0 && scale > 0) ((level.toFloat() / scale.toFloat()) * 100).toInt() else 0
        val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
        // A full battery counts as charging, so isCharging stays true while the device sits at 100
        // percent on the charger.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        val statusString = when (status) {
            BatteryManager.BATTERY_STATUS_CHARGING -> "Charging"
            BatteryManager.BATTERY_STATUS_DISCHARGING -> "Discharging"
            BatteryManager.BATTERY_STATUS_FULL -> "Full"
            BatteryManager.BATTERY_STATUS_NOT_CHARGING -> "Not Charging"
            else -> "Unknown"
        }
        val plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
        val chargingSource = when (plugged) {
            BatteryManager.BATTERY_PLUGGED_AC -> "AC Charger"
            BatteryManager.BATTERY_PLUGGED_USB -> "USB Port"
            BatteryManager.BATTERY_PLUGGED_WIRELESS -> "Wireless"
            else -> "Unplugged"
        }
        // The extra is in tenths of a degree Celsius, so 312 becomes 31.2; zero or missing
        // readings become null.
        val temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1)
            .let { if (it > 0) it / 10f else null }
        val voltageMv = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1)
        val voltage = if (voltageMv > 0) voltageMv / 1000f else null
        val currentUa = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CURRENT_NOW)
        val currentMa: Float?
        val powerW: Float?
        when {
            // Int.MIN_VALUE is what the property returns when it is unsupported; zero is handled
            // the same way, leaving both current and power null.
            currentUa == Int.MIN_VALUE || currentUa == 0 -> {
                currentMa = null
                powerW = null
            }
            else -> {
                var absUa = kotlin.math.abs(currentUa.toFloat())
                // The sign is dropped so that charging and discharging both read positive;
                // magnitudes above 50,000 are divided by 1000, so 1,200,000 becomes 1200 while 800
                // is kept.
                if (absUa > 50_000f) absUa /= 1000f
                currentMa = absUa
                powerW = if (voltage != null && voltage > 0f) {
                    val w = voltage * (currentMa / 1000f)
                    // Watts are volts times amperes: 3.85 V at 1200 mA gives 4.62 W; results
                    // outside 0.05 to 200 W become null.
                    if (w > 0.05f && w < 200f) w else null
                } else {
                    null
                }
            }
        }

        var healthStr = "Unknown"
        // Health codes not listed here, including the unknown code used as the default, leave the
        // label at Unknown.
        when (intent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN)) {
            BatteryManager.BATTERY_HEALTH_COLD -> healthStr = "Cold"
            BatteryManager.BATTERY_HEALTH_DEAD -> healthStr = "Dead"
            BatteryManager.BATTERY_HEALTH_GOOD -> healthStr = "Good"
            BatteryManager.BATTERY_HEALTH_OVERHEAT -> healthStr = "Overheat"
            BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE -> healthStr = "Over Voltage"
            BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE -> healthStr = "Failure"
        }

        val technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY) ?: "Li-ion"

        val stats = BatteryStats(
            level = levelPercent,
            isCharging = isCharging,
            chargingStatus = statusString,
            plugType = chargingSource,
            temperatureCelsius = temperature,
            voltageVolts = voltage,
            currentMilliAmperes = currentMa,
            powerWatts = powerW,
            health = healthStr,
            technology = technology,
        )

        _batteryStats.value = stats
        return stats
    }
}
