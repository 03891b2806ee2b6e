/*
 * Holds one immutable memory snapshot; byte fields and the kilobyte PSS field use different units,
 * all defaulting to zero.
 */
package com.cyvefen.app.data.model

data class MemoryStats(
    val totalRamBytes: Long = 0L,
    val availableRamBytes: Long = 0L,
    val usedRamBytes: Long = 0L,
    val usagePercentage: Float = 0f,
    val isLowMemory: Boolean = false,
    val thresholdBytes: Long = 0L,
    val pssMemoryKb: Long = 0L
)
