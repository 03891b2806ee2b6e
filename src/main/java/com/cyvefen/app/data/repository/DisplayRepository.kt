/*
 * Builds a DisplayStats snapshot of the default display when asked and publishes it through a
 * StateFlow. updateDisplayStats reads the display once per call and prefers the live rate from
 * DynamicRefreshRateTracker over the display's own reported rate. It then collects the mode rates,
 * physical resolution, density and HDR flags. getActiveDisplay supplies the display; when none is
 * found, only resolution and density come from resource metrics. Each call overwrites the flow
 * value and returns the same snapshot, so callers may either poll the method or collect
 * displayStats.
 */
package com.cyvefen.app.data.repository

import android.content.Context
import android.hardware.display.DisplayManager
import android.view.Display
import android.view.WindowManager
import com.cyvefen.app.data.model.DisplayStats
import com.cyvefen.app.utils.DynamicRefreshRateTracker
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * [顯示緩存] 提供 Display 硬體顯示指標（刷新率、解析度、HDR 等）的匯整，
 * 刷新率優先採用 DynamicRefreshRateTracker 偵測到的即時值。
 */
class DisplayRepository(private val context: Context) {

    /**
     * Holds DisplayStats defaults until the first update, and only updateDisplayStats writes it.
     */
    private val _displayStats = MutableStateFlow(DisplayStats())
    val displayStats: StateFlow<DisplayStats> = _displayStats.asStateFlow()

    /**
     * 呼叫系統與硬體底層介面，撈取現時顯示指標。
     */
    fun updateDisplayStats(): DisplayStats {
        val display = getActiveDisplay()
        // These defaults stay in place when no display is found: 60 Hz, an empty rate list and
        // both colour flags false.
        var refreshRate = 60f
        val supportedRefreshRates = mutableListOf<Float>()
        var resolution = ""
        val densityDpi = context.resources.displayMetrics.densityDpi
        var isHdrEnabled = false
        var isWideColorGamut = false

        if (display != null) {
            // 採用 Display.Mode 來取得物理像素
            val currentMode = display.mode
            // 優先取用 DynamicRefreshRateTracker 收集到的實際運作幀率（Realtime FPS）
            val tracker = DynamicRefreshRateTracker.getInstance(context)
            val realtimeHz = tracker.realtimeHz.value
            // A non-positive tracker value means there is no live reading yet, so the display's
            // reported rate is used instead.
            if (realtimeHz > 0f) {
                refreshRate = realtimeHz
            } else {
                refreshRate = display.refreshRate
            }
            // 解析物理像素 (Physical Resolution)
            resolution = "${currentMode.physicalWidth} x ${currentMode.physicalHeight}"

            // 取得當前所有受支援的刷新率清單
            val modes = display.supportedModes
            // Modes that differ only in resolution repeat a rate, and exact Float equality drops
            // the duplicates; for example, modes at 60, 60 and 120 Hz give [60.0, 120.0] after the
            // ascending sort.
            for (mode in modes) {
                if (!supportedRefreshRates.contains(mode.refreshRate)) {
                    supportedRefreshRates.add(mode.refreshRate)
                }
            }
            supportedRefreshRates.sort()

            // 取得 HDR 色彩支援設備與廣域色域 (Wide Color Gamut)
            isHdrEnabled = display.isHdr
            isWideColorGamut = display.isWideColorGamut
        } else {
            // 後備方案
            val metrics = context.resources.displayMetrics
            resolution = "${metrics.widthPixels} x ${metrics.heightPixels}"
        }

        val stats = DisplayStats(
            refreshRateHz = refreshRate,
            supportedRefreshRates = supportedRefreshRates,
            resolution = resolution,
            densityDpi = densityDpi,
            hdrSupported = isHdrEnabled,
            wideColorGamut = isWideColorGamut,
            // Display.HdrCapabilities names each HDR format the panel can show.
            hdrCapabilities = display?.hdrCapabilities?.supportedHdrTypes?.takeIf { it.isNotEmpty() }?.joinToString {
                // A null display or an empty type array yields null rather than an empty string,
                // and the names are joined with the default comma-and-space separator.
                when (it) {
                    Display.HdrCapabilities.HDR_TYPE_DOLBY_VISION -> "Dolby Vision"
                    Display.HdrCapabilities.HDR_TYPE_HDR10 -> "HDR10"
                    Display.HdrCapabilities.HDR_TYPE_HLG -> "HLG"
                    else -> "HDR10+"
                }
            }
        )
        _displayStats.value = stats
        return stats
    }

    /**
     * 取得應用程式所在的主要使用中顯示螢幕。
     */
    @Suppress("DEPRECATION")
    private fun getActiveDisplay(): Display? {
        // 透過 DisplayManager 取得預設主要顯示畫面
        val displayManager = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        displayManager?.getDisplay(Display.DEFAULT_DISPLAY)?.let { return it }
        // 降級至 WindowManager defaultDisplay
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as? WindowManager
        return windowManager?.defaultDisplay
    }
}
