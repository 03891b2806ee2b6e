/*
 * Immutable snapshot of optimizer progress and system RAM figures in MB, replaced whole by copy on
 * each update.
 */
package com.cyvefen.app.data

data class MemoryOptimizeState(
    val isOptimizing: Boolean = false,
    val progress: Float = 0f,
    // 系統記憶體狀態
    val totalRamMb: Long = 0,
    val usedRamMb: Long = 0,
    val availableRamMb: Long = 0,
    val usagePercent: Float = 0f,
    // 計算結果
    val lastFreedMb: Long = 0,
    val statusMessage: String = "可進行記憶體深度整理"
)
