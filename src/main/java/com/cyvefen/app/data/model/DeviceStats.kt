/*
 * Combines battery, CPU, network, memory, display and data-usage snapshots with temperature
 * readings into one immutable device state.
 */
package com.cyvefen.app.data.model

/**
 * Temperatures stay null unless set, and each section defaults to its own empty instance.
 */
data class DeviceStats(
    val battery: BatteryStats = BatteryStats(),
    val cpu: CpuStats = CpuStats(),
    val network: NetworkStatsData = NetworkStatsData(),
    val memory: MemoryStats = MemoryStats(),
    val display: DisplayStats = DisplayStats(),
    val dataUsage: DataUsageStats = DataUsageStats(),
    val deviceTemperature: Float? = null,
    val cpuTemperature: Float? = null,
    val batteryTemperature: Float? = null,
    val thermalStatusString: String = "Normal"
)
