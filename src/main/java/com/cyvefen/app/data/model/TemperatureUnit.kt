package com.cyvefen.app.data.model

/**
 * Temperature unit preference.
 */
enum class TemperatureUnit {
    /**
     * BatteryRepository always reports temperature in Celsius, whatever this preference holds.
     */
    CELSIUS,
    FAHRENHEIT
}
