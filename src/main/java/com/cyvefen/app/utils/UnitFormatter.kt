/*
 * Turns raw readings into display strings using Locale.US, so the decimal separator is always a
 * dot. Temperature inputs are Celsius, are converted when Fahrenheit is requested, and give "--"
 * for null. Speed and size values step by 1024 and use the largest unit the value reaches. The
 * Pair variants return the number and unit separately so callers can join or style them.
 */
package com.cyvefen.app.utils

import com.cyvefen.app.data.model.TemperatureUnit
import java.util.Locale

object UnitFormatter {

    fun formatTemperature(celsius: Float?, unit: TemperatureUnit): String {
        if (celsius == null) return "--"
        return when (unit) {
            TemperatureUnit.CELSIUS -> String.format(Locale.US, "%.1f°C", celsius)
            // Applies C×9/5+32, so 37 °C becomes "98.6°F".
            TemperatureUnit.FAHRENHEIT -> String.format(Locale.US, "%.1f°F", celsius * 9f / 5f + 32f)
        }
    }

    fun formatTemperatureCompact(celsius: Float?, unit: TemperatureUnit): String {
        if (celsius == null) return "--"
        return when (unit) {
            // Zero decimals round rather than truncate, so 36.6 becomes "37°C".
            TemperatureUnit.CELSIUS -> String.format(Locale.US, "%.0f°C", celsius)
            TemperatureUnit.FAHRENHEIT -> String.format(Locale.US, "%.0f°F", celsius * 9f / 5f + 32f)
        }
    }

    fun formatSpeed(bytesPerSecond: Long): Pair<String, String> {
        // The thresholds are binary, so 1,572,864 B/s returns ("1.5", "MB/s"). Values below 1024,
        // including zero or negatives, are printed as a raw integer in B/s.
        if (bytesPerSecond >= 1024 * 1024 * 1024) {
            val gb = bytesPerSecond.toDouble() / (1024 * 1024 * 1024)
            return Pair(String.format(Locale.US, "%.1f", gb), "GB/s")
        }
        if (bytesPerSecond >= 1024 * 1024) {
            val mb = bytesPerSecond.toDouble() / (1024 * 1024)
            return Pair(String.format(Locale.US, "%.1f", mb), "MB/s")
        }
        if (bytesPerSecond >= 1024) {
            val kb = bytesPerSecond.toDouble() / 1024
            return Pair(String.format(Locale.US, "%.1f", kb), "KB/s")
        }
        return Pair(bytesPerSecond.toString(), "B/s")
    }

    fun formatSpeedCompact(bytesPerSecond: Long): String {
        if (bytesPerSecond >= 1024 * 1024 * 1024) {
            return String.format(Locale.US, "%.1fG", bytesPerSecond.toFloat() / (1024f * 1024f * 1024f))
        }
        if (bytesPerSecond >= 1024 * 1024) {
            return String.format(Locale.US, "%.1fM", bytesPerSecond.toFloat() / (1024f * 1024f))
        }
        if (bytesPerSecond >= 1024) {
            // The compact kilobyte form drops decimals, while M and G keep one decimal, so 1536
            // becomes "2K".
            return String.format(Locale.US, "%.0fK", bytesPerSecond.toFloat() / 1024f)
        }
        return "${bytesPerSecond}B"
    }

    fun formatBytes(bytes: Long): Pair<String, String> {
        if (bytes >= 1024 * 1024 * 1024) {
            val gb = bytes.toDouble() / (1024 * 1024 * 1024)
            // Precision drops as the unit shrinks: GB uses two decimals, MB one and KB none, so
            // 3,221,225,472 becomes ("3.00", "GB").
            return Pair(String.format(Locale.US, "%.2f", gb), "GB")
        }
        if (bytes >= 1024 * 1024) {
            val mb = bytes.toDouble() / (1024 * 1024)
            return Pair(String.format(Locale.US, "%.1f", mb), "MB")
        }
        if (bytes >= 1024) {
            val kb = bytes.toDouble() / 1024
            return Pair(String.format(Locale.US, "%.0f", kb), "KB")
        }
        return Pair(bytes.toString(), "B")
    }

    fun formatPower(powerWatts: Float?): String {
        // Zero and negative readings also show "--", not "0.0 W".
        if (powerWatts == null || powerWatts <= 0f) return "--"
        return String.format(Locale.US, "%.1f W", powerWatts)
    }
}
