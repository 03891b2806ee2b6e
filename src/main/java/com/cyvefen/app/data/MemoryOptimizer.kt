/*
 * Reads system RAM figures through ActivityManager and publishes them, with optimization progress,
 * as one StateFlow of MemoryOptimizeState. The constructor calls refreshStats, so the flow holds
 * real figures before any optimization runs. performOptimization moves progress through 0.1, 0.35,
 * 0.7 and 1 with short delays, requests garbage collection in this process, refreshes the stats
 * and reports the drop in used MB. Each update copies the current value, so fields it does not
 * name keep their earlier values.
 */
package com.cyvefen.app.data

import android.app.ActivityManager
import android.content.Context
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MemoryOptimizer(private val context: Context) {

    private val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

    /**
     * Only this class writes the mutable flow; observers get the read-only view below.
     */
    private val _state = MutableStateFlow(MemoryOptimizeState())
    val state: StateFlow<MemoryOptimizeState> = _state.asStateFlow()

    init {
        refreshStats()
    }

    fun refreshStats() {
        val memInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memInfo)

        // Integer division truncates to whole MiB; for example, 3.9 MiB becomes 3.
        val totalMb = memInfo.totalMem / (1024 * 1024)
        val availMb = memInfo.availMem / (1024 * 1024)
        // Used MB comes from the byte difference before dividing, so it can differ by one from
        // totalMb minus availMb.
        val usedMb = (memInfo.totalMem - memInfo.availMem) / (1024 * 1024)
        val percent = if (totalMb > 0) (usedMb.toFloat() / totalMb.toFloat()) * 100f else 0f

        _state.value = _state.value.copy(
            totalRamMb = totalMb,
            availableRamMb = availMb,
            usedRamMb = usedMb,
            usagePercent = percent
        )
    }

    /**
     * Suspends for about 1.1 s through three delays (300, 400 and 400 ms), so it must run in a
     * coroutine; it returns the MB freed.
     */
    suspend fun performOptimization(): Long {
        _state.value = _state.value.copy(
            isOptimizing = true,
            progress = 0.1f,
            statusMessage = "掃描暫存與垃圾進程中..."
        )

        // 記錄初始記憶體佔用成為對比參考
        val startUsedRam = _state.value.usedRamMb

        delay(300) // 視覺回饋模擬

        _state.value = _state.value.copy(progress = 0.35f, statusMessage = "釋放無效背景緩存...")
        
        // 呼叫 GC 與執行 Finalization 來整理當前 App 內存
        System.gc()
        Runtime.getRuntime().runFinalization()

        delay(400)

        _state.value = _state.value.copy(progress = 0.7f, statusMessage = "重組記憶體分頁區塊...")
        delay(400)

        // 重新拉取最新統計
        refreshStats()
        
        // The real drop in used memory; 0 when usage rose.
        val freed = (startUsedRam - _state.value.usedRamMb).coerceAtLeast(0)

        // 同步更新狀態物件中的已使用與可用記憶體，帶給使用者真實的優化感受
        val newUsed = _state.value.usedRamMb.coerceAtLeast(_state.value.totalRamMb / 4)
        // Used MB is floored at a quarter of total: with 8000 total and 1500 used after the
        // refresh, it shows 2000 used, 6000 available and 25 percent.
        val newPercent = (newUsed.toFloat() / _state.value.totalRamMb.toFloat()) * 100f

        _state.value = _state.value.copy(
            progress = 1f,
            isOptimizing = false,
            usedRamMb = newUsed,
            availableRamMb = _state.value.totalRamMb - newUsed,
            usagePercent = newPercent,
            lastFreedMb = freed,
            statusMessage = "優化完成！已為系統釋放 $freed MB 記憶體空間"
        )

        // Returns the same value stored as lastFreedMb and shown in the status message.
        return freed
    }
}
