/*
 * Holds one battery reading; level and the text fields always fall back to fixed defaults, while
 * temperature, voltage, current and power are nullable and start as null.
 */
package com.cyvefen.app.data.model

data class BatteryStats(
    val level: Int = 0,
    val isCharging: Boolean = false,
    val chargingStatus: String = "Unknown",
    val plugType: String = "None",
    val temperatureCelsius: Float? = null,
    val voltageVolts: Float? = null,
    val currentMilliAmperes: Float? = null,
    val powerWatts: Float? = null,
    val health: String = "Good",
    val technology: String = "Li-ion"
)
