/*
 * Immutable snapshot of network state: current and peak rates in bytes per second, rate histories,
 * connection flags, Wi-Fi or cellular details, byte totals and latency stability figures.
 */
package com.cyvefen.app.data.model

/**
 * All fields have defaults, so NetworkStatsData() describes no connection: zero rates, empty
 * histories, null ping and a stability score of 100.
 */
data class NetworkStatsData(
    val downloadSpeedBps: Long = 0,
    val uploadSpeedBps: Long = 0,
    val peakDownloadBps: Long = 0,
    val peakUploadBps: Long = 0,
    val ipAddress: String? = null,
    val downloadHistory: List<Long> = emptyList(),
    val uploadHistory: List<Long> = emptyList(),
    val networkType: String = "No Internet",
    val isConnected: Boolean = false,
    val isWifi: Boolean = false,
    val isCellular: Boolean = false,
    // Wi-Fi details (if WiFi)
    val wifiSsid: String? = null,
    val wifiSignalDbm: Int? = null,
    val wifiLinkSpeedMbps: Int? = null,
    // Cellular details (if Cellular)
    val cellularGeneration: String? = null,
    // Total bytes received/sent
    val totalRxBytes: Long = 0,
    val totalTxBytes: Long = 0,

    // Reliability and latency ping
    val pingMs: Int? = null,
    val jitterMs: Int? = null,
    val stabilityScore: Int = 100,
    val stabilityRating: String = "極佳"
)
