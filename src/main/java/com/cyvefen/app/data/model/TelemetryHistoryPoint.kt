/*
 * One timestamped telemetry sample; every metric, including ping and the Kbps speeds, is a Float,
 * while the time is in Long milliseconds.
 */
package com.cyvefen.app.data.model

data class TelemetryHistoryPoint(
    val timestampMs: Long,
    val tempCelsius: Float,
    val cpuUsagePercent: Float,
    val downloadSpeedKbps: Float,
    val uploadSpeedKbps: Float,
    val pingMs: Float,
    val batteryPercent: Float,
    val batteryWatts: Float,
    val ramUsedGb: Float,
    val refreshRateHz: Float
)
