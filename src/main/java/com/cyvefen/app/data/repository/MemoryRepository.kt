/*
 * Takes a RAM snapshot from ActivityManager when asked and adds this process's PSS from
 * Debug.getPss. It both publishes the snapshot through memoryStats and returns it.
 */
package com.cyvefen.app.data.repository

import android.app.ActivityManager
import android.content.Context
import android.os.Debug
import com.cyvefen.app.data.model.MemoryStats
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [記憶體緩存] 提供系統 RAM 用量的匯整與指標刷新。
 */
class MemoryRepository(context: Context) {

    private val activityManager: ActivityManager =
        context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    private val _memoryStats = MutableStateFlow(MemoryStats())
    val memoryStats: StateFlow<MemoryStats> = _memoryStats.asStateFlow()

    /**
     * 呼叫系統底層介面，撈取並更新系統 RAM 指標。
     * 
     * @return [MemoryStats] 記憶體快照。
     */
    fun updateMemoryStats(): MemoryStats {
        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        val total = memoryInfo.totalMem
        val avail = memoryInfo.availMem
        val used = total - avail
        // Used share in percent: for example, 8 GiB total with 2 GiB available gives 6/8 × 100 =
        // 75. A zero total yields 0 instead of dividing by zero.
        val percent = if (total > 0) (used.toFloat() / total.toFloat()) * 100f else 0f

        // Debug.getPss reports in kilobytes, unlike the byte fields here.
        val stats = MemoryStats(
            totalRamBytes = total,
            availableRamBytes = avail,
            usedRamBytes = used,
            usagePercentage = percent,
            isLowMemory = memoryInfo.lowMemory,
            thresholdBytes = memoryInfo.threshold,
            pssMemoryKb = Debug.getPss()
        )
        _memoryStats.value = stats
        return stats
    }
}
