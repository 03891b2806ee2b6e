/*
 * Holds one immutable CPU reading whose defaults describe an idle single-core device of unknown
 * architecture.
 */
package com.cyvefen.app.data.model

/**
 * Idle defaults to 100 while every other percentage starts at 0.
 */
data class CpuStats(
    val usagePercentage: Float = 0f,
    val userUsagePercent: Float = 0f,
    val systemUsagePercent: Float = 0f,
    val idleUsagePercent: Float = 100f,
    val coreCount: Int = 1,
    val architecture: String = "Unknown",
    val frequenciesKHz: List<Long> = emptyList(),
    val isGlobalUsageRestricted: Boolean = false,
    val statusMessage: String = "Normal",
    val appCpuUsagePercent: Float = 0f,
    val totalThreads: Int = 0
)
