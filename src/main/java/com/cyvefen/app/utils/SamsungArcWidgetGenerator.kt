/*
 * Renders a device-stats widget into a bitmap. It draws a rounded frame, a header with a title and
 * a network badge, then one row of circular gauges chosen by the settings toggles. All drawing
 * uses an 840×340 design space on a canvas scaled by 0.7. Each enabled stat first becomes an
 * ArcItem with display text and a clamped fill fraction, and the items are then spread evenly
 * across the width. Monochrome themes replace every accent color with pure black or pure white,
 * and the speed and RAM text come from UnitFormatter.
 */
package com.cyvefen.app.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.WidgetTheme
import java.util.Locale

object SamsungArcWidgetGenerator {

    fun generateArcWidgetBitmap(
        stats: DeviceStats,
        settings: AppSettings
    ): Bitmap {
        // One gauge to draw, where percent is the fraction of the 270° sweep to fill; every
        // producer clamps it above a small floor so a visible stub always shows.
        data class ArcItem(
            val label: String,
            val valueStr: String,
            val iconStr: String,
            val percent: Float,
            val activeColor: Int
        )

        val designWidth = 840f
        val designHeight = 340f
        // Every coordinate below is in design units, and this factor maps them to pixels: 840×0.7
        // gives 588 and 340×0.7 gives 238.
        val scaleFactor = 0.7f
        val renderWidth = (designWidth * scaleFactor).toInt()
        val renderHeight = (designHeight * scaleFactor).toInt()

        val bitmap = Bitmap.createBitmap(renderWidth, renderHeight, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // This scale must be applied before any drawing, so that the hard-coded design coordinates
        // land inside the smaller bitmap.
        canvas.scale(scaleFactor, scaleFactor)

        // Either the app theme or the widget theme can turn on monochrome, and light wins if
        // either of them selects the light variant.
        val isMonochrome = settings.theme == AppTheme.MONOCHROME_DARK ||
                settings.theme == AppTheme.MONOCHROME_LIGHT ||
                settings.widgetTheme == WidgetTheme.MONOCHROME_DARK ||
                settings.widgetTheme == WidgetTheme.MONOCHROME_LIGHT
        
        val isMonochromeLight = settings.theme == AppTheme.MONOCHROME_LIGHT ||
                settings.widgetTheme == WidgetTheme.MONOCHROME_LIGHT

        // In monochrome mode this single color fills every progress arc, contrasting with the
        // white or black background.
        val themePrimaryColor = if (isMonochromeLight) {
            Color.parseColor("#000000") // Pure Black for Light Mode
        } else {
            Color.parseColor("#FFFFFF") // Pure White for Dark Mode
        }

        // 1. Widget container frame
        val bgPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#FFFFFF") else Color.parseColor("#000000")
            } else {
                Color.parseColor("#121316")
            }
            style = Paint.Style.FILL
        }
        // The 6-unit inset keeps the 2.5-wide border stroke and the 44-radius corners inside the
        // bitmap edges.
        val bgRect = RectF(6f, 6f, designWidth - 6f, designHeight - 6f)
        canvas.drawRoundRect(bgRect, 44f, 44f, bgPaint)

        // Border paint for the frame
        val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#E5E5EA") else Color.parseColor("#262628")
            } else {
                Color.parseColor("#222632")
            }
            style = Paint.Style.STROKE
            strokeWidth = 2.5f
        }
        canvas.drawRoundRect(bgRect, 44f, 44f, borderPaint)

        // 2. Draw header (DEVICE BOX title)
        val titlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#000000") else Color.parseColor("#FFFFFF")
            } else {
                Color.parseColor("#00E676")
            }
            textSize = 20f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            letterSpacing = 0.08f
        }
        canvas.drawText("● DEVICE BOX", 42f, 52f, titlePaint)

        // Network badge on the right header
        val networkBadgeText = if (stats.network.pingMs != null && stats.network.pingMs > 0) {
            "${stats.network.networkType} • ${stats.network.pingMs}ms"
        } else {
            // The ping is appended only when it is non-null and positive; a null or zero ping
            // shows the network type alone.
            stats.network.networkType
        }
        val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#666666") else Color.parseColor("#AAAAAA")
            } else {
                Color.parseColor("#00E5FF")
            }
            textSize = 20f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.RIGHT
        }
        // Right alignment makes the badge end 42 units from the right edge, mirroring the title's
        // 42-unit left margin.
        canvas.drawText(networkBadgeText, designWidth - 42f, 52f, badgePaint)

        // 3. Arcs list construction
        val activeArcs = mutableListOf<ArcItem>()

        if (settings.widgetShowTemp) {
            // Device temperature is used first, then battery temperature, then 38. With 85° as
            // full scale, 38 gives 38/85 ≈ 0.45 of the sweep, and the floor is 0.1.
            val temp = stats.deviceTemperature ?: stats.batteryTemperature ?: 38f
            val tempStr = String.format(Locale.US, "%.0f°", temp)
            val tempPct = (temp / 85f).coerceIn(0.1f, 1f)
            val activeColor = if (isMonochrome) themePrimaryColor else Color.parseColor("#FFA000")
            activeArcs.add(ArcItem("溫度", tempStr, "🌡️", tempPct, activeColor))
        }

        if (settings.widgetShowCpu) {
            // Low usage still shows a stub, for example 2% gives 0.02, which is raised to 0.05.
            val cpuPct = (stats.cpu.usagePercentage / 100f).coerceIn(0.05f, 1f)
            val cpuStr = "${stats.cpu.usagePercentage.toInt()}%"
            val activeColor = if (isMonochrome) themePrimaryColor else Color.parseColor("#00E5FF")
            activeArcs.add(ArcItem("CPU", cpuStr, "⚡", cpuPct, activeColor))
        }

        if (settings.widgetShowSpeed) {
            val (downVal, downUnit) = UnitFormatter.formatSpeed(stats.network.downloadSpeedBps)
            val downStr = "$downVal$downUnit"
            // 10,485,760 B/s (10 MiB/s) fills the gauge, so 5 MiB/s gives 0.5 and anything faster
            // is capped at 1.
            val downPct = (stats.network.downloadSpeedBps / 10_485_760f).coerceIn(0.05f, 1f)
            val activeColor = if (isMonochrome) themePrimaryColor else Color.parseColor("#B388FF")
            activeArcs.add(ArcItem("網速", downStr, "↓", downPct, activeColor))
        }

        if (settings.widgetShowBattery) {
            // Charging is detected by an exact string match. It adds a ⚡ suffix and switches the
            // non-monochrome color.
            val isCharging = stats.battery.chargingStatus == "Charging"
            val batPct = (stats.battery.level / 100f).coerceIn(0.05f, 1f)
            val chargeSuffix = if (isCharging) "⚡" else ""
            val batStr = "${stats.battery.level}%$chargeSuffix"
            val activeColor = if (isMonochrome) themePrimaryColor else (if (isCharging) Color.parseColor("#00E5FF") else Color.parseColor("#00E676"))
            activeArcs.add(ArcItem("電量", batStr, "🔋", batPct, activeColor))
        }

        if (settings.widgetShowRam) {
            val (usedVal, usedUnit) = UnitFormatter.formatBytes(stats.memory.usedRamBytes)
            val ramStr = "$usedVal$usedUnit"
            val ramPct = (stats.memory.usagePercentage / 100f).coerceIn(0.05f, 1f)
            val activeColor = if (isMonochrome) themePrimaryColor else Color.parseColor("#2979FF")
            activeArcs.add(ArcItem("RAM", ramStr, "💾", ramPct, activeColor))
        }

        if (settings.widgetShowFps) {
            // The rate is truncated to an integer, and 120 Hz fills the gauge, so 60 Hz gives 0.5.
            val hz = stats.display.refreshRateHz.toInt()
            val fpsPct = (hz / 120f).coerceIn(0.08f, 1f)
            val fpsStr = "${hz}Hz"
            val activeColor = if (isMonochrome) themePrimaryColor else Color.parseColor("#76FF03")
            activeArcs.add(ArcItem("更新率", fpsStr, "📺", fpsPct, activeColor))
        }

        // Fallback if no stats toggles are active
        if (activeArcs.isEmpty()) {
            // With every toggle off, CPU and battery are shown with fixed fills of 0.3 and 0.8
            // rather than measured ones. This keeps the list non-empty, so the division for
            // stepWidth below never divides by zero.
            val fallbackCpuColor = Color.parseColor("#00E5FF")
            val fallbackBatteryColor = Color.parseColor("#00E676")
            activeArcs.add(ArcItem("CPU", "${stats.cpu.usagePercentage.toInt()}%", "⚡", 0.3f, if (isMonochrome) themePrimaryColor else fallbackCpuColor))
            activeArcs.add(ArcItem("電量", "${stats.battery.level}%", "🔋", 0.8f, if (isMonochrome) themePrimaryColor else fallbackBatteryColor))
        }

        // 4. Calculate layout offsets for dynamic arcs width
        val totalCount = activeArcs.size
        // Each arc gets an equal column. For example, 4 arcs give 210 units each, with centers at
        // 105, 315, 525 and 735.
        val stepWidth = designWidth / totalCount
        // Three or fewer arcs use a larger ring, stroke and value text; more arcs shrink them to
        // fit narrower columns. At 6 arcs the column is 140 wide, and the ring diameter is 92.
        val radius = if (totalCount <= 3) 54f else 46f
        val thickness = if (totalCount <= 3) 12f else 10f

        val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#E5E5EA") else Color.parseColor("#222226")
            } else {
                Color.parseColor("#232A38")
            }
            style = Paint.Style.STROKE
            strokeWidth = thickness
            strokeCap = Paint.Cap.ROUND
        }

        // No color is set here; the loop assigns each item's color just before drawing its arc.
        val progressPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            strokeWidth = thickness
            strokeCap = Paint.Cap.ROUND
        }

        // No color is set, so the glyphs are drawn with the Paint default.
        val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = 24f
            textAlign = Paint.Align.CENTER
        }

        val valPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#000000") else Color.WHITE
            } else {
                Color.WHITE
            }
            textSize = if (totalCount <= 3) 30f else 25f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD)
            textAlign = Paint.Align.CENTER
        }

        val labelPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = if (isMonochrome) {
                if (isMonochromeLight) Color.parseColor("#666666") else Color.parseColor("#8E8E93")
            } else {
                Color.parseColor("#8A9BA8")
            }
            textSize = 20f
            typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL)
            textAlign = Paint.Align.CENTER
        }

        // Draw arcs
        for (i in 0 until totalCount) {
            val item = activeArcs[i]
            // This is the middle of column i, for example i=1 of 3 gives 280 + 140 = 420, which is
            // the widget center.
            val cxOfArc = stepWidth * i + stepWidth / 2f
            val cy = 155f

            val rectArc = RectF(cxOfArc - radius, cy - radius, cxOfArc + radius, cy + radius)

            // Track arc (always 270°)
            canvas.drawArc(rectArc, 135f, 270f, false, trackPaint)

            // Colored progress arc
            progressPaint.color = item.activeColor
            // The track is drawn first so the progress arc overlays it. Angles run clockwise from
            // 3 o'clock, so starting at 135° leaves the 90° gap at the bottom. A percent of 0.5
            // sweeps 135° and ends at the top, at 270°.
            canvas.drawArc(rectArc, 135f, 270f * item.percent, false, progressPaint)

            // Draw texts in order (icon -> value -> label)
            val iconStr = item.iconStr
            // The baseline sits 8 units below the ring center so the icon appears roughly centered
            // inside it.
            canvas.drawText(iconStr, cxOfArc, cy + 8f, iconPaint)

            // The value and label stack below the ring. With radius 54, the value baseline is at
            // 155+54+44 = 253 and the label baseline at 293, both within the 340 height.
            canvas.drawText(item.valueStr, cxOfArc, cy + radius + 44f, valPaint)

            canvas.drawText(item.label, cxOfArc, cy + radius + 84f, labelPaint)
        }

        return bitmap
    }
}
