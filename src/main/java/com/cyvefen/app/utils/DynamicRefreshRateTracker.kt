/*
 * Estimates the display refresh rate by timing Choreographer frame callbacks on the main thread
 * and publishes it, snapped to common rates, through realtimeHz. A DisplayManager listener also
 * pushes the default display's reported rate whenever it changes. Both sources write the same
 * flow, so the latest write wins. One process-wide instance comes from getInstance and starts
 * tracking from its init block.
 */
package com.cyvefen.app.utils

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Handler
import android.os.Looper
import android.view.Choreographer
import android.view.Display
import kotlin.collections.ArrayDeque
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * Frame callback tracker mapping high-frequency Choreographer frames to user-facing refresh rates.
 */
class DynamicRefreshRateTracker private constructor(private val context: Context) : Choreographer.FrameCallback {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Holds only frame times from the last 600 ms, and 180 is just the initial capacity.
     */
    private val frameTimestamps = ArrayDeque<Long>(180)
    private var isTracking = false
    private var lastVsyncTimeNanos = 0L

    /**
     * Reported as 120 until the first measurement or display change arrives.
     */
    private val _realtimeHz = MutableStateFlow(120f)
    val realtimeHz: StateFlow<Float> = _realtimeHz.asStateFlow()

    companion object {
        @Volatile
        private var instance: DynamicRefreshRateTracker? = null

        fun getInstance(context: Context): DynamicRefreshRateTracker {
            return instance ?: synchronized(this) {
                // This is double-checked locking on the volatile field, and it stores the
                // application context so no Activity is held.
                instance ?: DynamicRefreshRateTracker(context.applicationContext).also { instance = it }
            }
        }
    }

    init {
        start()
    }

    fun start() {
        // Repeated calls become no-ops, which avoids a second callback chain and a second
        // listener.
        if (isTracking) return
        isTracking = true
        // Posted to the main looper because Choreographer.getInstance needs a looper thread, so
        // every doFrame runs on the main thread.
        handler.post {
            try {
                // Seeded so the first frame already has a baseline to measure against.
                lastVsyncTimeNanos = System.nanoTime()
                Choreographer.getInstance().postFrameCallback(this)
            } catch (e: Exception) {}
        }

        // Register display change listener
        try {
            val dm = context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
            dm?.registerDisplayListener(object : DisplayManager.DisplayListener {
                override fun onDisplayAdded(displayId: Int) {}
                override fun onDisplayRemoved(displayId: Int) {}
                override fun onDisplayChanged(displayId: Int) {
                    if (displayId == Display.DEFAULT_DISPLAY) {
                        val newHz = dm.getDisplay(displayId)?.refreshRate ?: 0f
                        if (newHz > 0) {
                            _realtimeHz.value = snapToKnownRefreshRate(newHz)
                        }
                    }
                }
            }, handler)
        } catch (e: Exception) {}
    }

    override fun doFrame(frameTimeNanos: Long) {
        if (!isTracking) return

        if (lastVsyncTimeNanos > 0) {
            val delta = frameTimeNanos - lastVsyncTimeNanos
            // if delta is between 2ms and 1s, log the frame
            if (delta in 2_000_000..1_000_000_000) {
                frameTimestamps.addLast(frameTimeNanos)
                
                // Keep rolling window of 600ms
                val windowNanos = 600_000_000L
                val cutoff = frameTimeNanos - windowNanos
                while (frameTimestamps.isNotEmpty() && frameTimestamps.first() < cutoff) {
                    frameTimestamps.removeFirst()
                }

                if (frameTimestamps.size >= 4) {
                    val first = frameTimestamps.first()
                    val last = frameTimestamps.last()
                    val duration = last - first
                    if (duration > 150_000_000L) { // Require at least 150ms of consistent frames
                        // N timestamps give N-1 intervals. At 120 Hz, 73 frames spanning 600 ms
                        // give 72 × 1e9 / 6e8 = 120.
                        val fps = (frameTimestamps.size - 1) * 1_000_000_000.0f / duration
                        _realtimeHz.value = snapToKnownRefreshRate(fps)
                    }
                }
            }
        }
        lastVsyncTimeNanos = frameTimeNanos

        try {
            // Frame callbacks fire once, so re-posting each frame keeps the chain alive.
            Choreographer.getInstance().postFrameCallback(this)
        } catch (e: Exception) {}
    }

    /**
     * Standards are at least 6 apart, so at most one lies within 2.5. For example, 58.7 snaps to
     * 60, while 72.34 matches none, becomes 723.4, rounds to 723 and returns 72.3.
     */
    fun snapToKnownRefreshRate(measured: Float): Float {
        val standards = floatArrayOf(10f, 24f, 30f, 48f, 60f, 80f, 96f, 120f)
        for (std in standards) {
            if (Math.abs(measured - std) <= 2.5f) return std
        }
        // Return rounded to 1 decimal digit
        return (measured * 10f).roundToInt() / 10f
    }
}
