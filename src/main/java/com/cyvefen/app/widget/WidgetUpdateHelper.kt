/*
 * Renders every home-screen widget of the three kinds (small, medium and widgy) from one set of
 * device readings plus the current settings. triggerWidgetUpdate is the entry point the providers
 * and the settings screen use. Under the object's lock, it calls readDeviceStats to poll lazily
 * created, cached repositories. It then calls updateAllWidgets, which builds RemoteViews for each
 * widget id and pushes them through AppWidgetManager. hasActiveWidgets and
 * checkAndEnsureUpdateService tie the WidgetUpdateService's lifetime to whether any of these
 * widgets exist.
 */
package com.cyvefen.app.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.cyvefen.app.MainActivity
import com.cyvefen.app.R
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.WidgetTheme
import com.cyvefen.app.data.repository.BatteryRepository
import com.cyvefen.app.data.repository.CpuRepository
import com.cyvefen.app.data.repository.DisplayRepository
import com.cyvefen.app.data.repository.MemoryRepository
import com.cyvefen.app.data.repository.NetworkRepository
import com.cyvefen.app.data.repository.SettingsRepository
import com.cyvefen.app.data.repository.TemperatureRepository
import com.cyvefen.app.service.WidgetUpdateService
import com.cyvefen.app.utils.SamsungArcWidgetGenerator
import com.cyvefen.app.utils.UnitFormatter

/**
 * Widget 更新 helper — 供 SettingsViewModel 在主題變更時直接觸發 widget 重繪。
 */
object WidgetUpdateHelper {
    private var cachedSettingsRepo: SettingsRepository? = null
    private var cachedBatteryRepo: BatteryRepository? = null
    private var cachedCpuRepo: CpuRepository? = null
    private var cachedMemoryRepo: MemoryRepository? = null
    private var cachedDisplayRepo: DisplayRepository? = null
    private var cachedNetworkRepo: NetworkRepository? = null
    private var cachedTempRepo: TemperatureRepository? = null

    /**
     * Each provider's ids are fetched separately, and a kind with no placed instances is skipped
     * entirely. For example, no arc bitmap is generated when there are no medium widgets.
     */
    fun updateAllWidgets(context: Context, stats: DeviceStats, settings: AppSettings) {
        val appWidgetManager = AppWidgetManager.getInstance(context) ?: return
        // Either the app theme or the widget theme being monochrome is enough. A MONOCHROME_DARK
        // app theme therefore forces monochrome widgets, whatever widgetTheme says.
        val isMonochrome = settings.theme == AppTheme.MONOCHROME_DARK ||
                settings.theme == AppTheme.MONOCHROME_LIGHT ||
                settings.widgetTheme == WidgetTheme.MONOCHROME_DARK ||
                settings.widgetTheme == WidgetTheme.MONOCHROME_LIGHT

        // Push data to Small Widget
        val smallWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, SmallCyveFenWidget::class.java)
        )
        if (smallWidgetIds != null && smallWidgetIds.isNotEmpty()) {
            // Falls back to the battery temperature when deviceTemperature is null. Stats built by
            // readDeviceStats have already applied the same fallback.
            val tempStr = UnitFormatter.formatTemperature(stats.deviceTemperature ?: stats.battery.temperatureCelsius, settings.temperatureUnit)
            // toInt() drops any fractional part, so a usage of 37.9 shows as "37%".
            val cpuUsage = stats.cpu.usagePercentage.toInt()
            val cpuStr = "$cpuUsage%"
            val batteryPct = stats.battery.level
            val batteryStr = "$batteryPct%"
            val netSpeed = UnitFormatter.formatSpeed(stats.network.downloadSpeedBps)
            val downloadStr = "${netSpeed.first} ${netSpeed.second}"

            val layoutId = if (isMonochrome) R.layout.widget_small_monochrome else R.layout.widget_small

            // updateAppWidget replaces the whole view for that id. Every text and the click target
            // must therefore be set on each pass, not just the values that changed.
            for (appWidgetId in smallWidgetIds) {
                val views = RemoteViews(context.packageName, layoutId)
                views.setTextViewText(R.id.widget_temp_text, tempStr)
                views.setTextViewText(R.id.widget_cpu_text, cpuStr)
                views.setTextViewText(R.id.widget_battery_text, batteryStr)
                views.setTextViewText(R.id.widget_net_text, "↓ $downloadStr")

                // Request code 0 with the same Intent yields one shared PendingIntent for every
                // widget, and tapping opens MainActivity. FLAG_IMMUTABLE is required when
                // targeting Android 12 or later.
                val intent = PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.widget_root, intent)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }

        // Push data to Medium Widget
        val mediumWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, MediumCyveFenWidget::class.java)
        )
        if (mediumWidgetIds != null && mediumWidgetIds.isNotEmpty()) {
            // The bitmap is generated once, outside the loop. Every medium instance gets the same
            // image.
            val bitmap = SamsungArcWidgetGenerator.generateArcWidgetBitmap(stats, settings)
            for (appWidgetId in mediumWidgetIds) {
                val views = RemoteViews(context.packageName, R.layout.widget_medium)
                views.setImageViewBitmap(R.id.widget_medium_img, bitmap)

                val intent = PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.widget_root, intent)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }

        // Push data to Widgy Widget (Slot-Machine Style)
        val widgyWidgetIds = appWidgetManager.getAppWidgetIds(
            ComponentName(context, WidgyCyveFenWidget::class.java)
        )
        if (widgyWidgetIds != null && widgyWidgetIds.isNotEmpty()) {
            val tempStr = UnitFormatter.formatTemperature(
                stats.deviceTemperature ?: stats.battery.temperatureCelsius, settings.temperatureUnit
            )
            val cpuUsage = stats.cpu.usagePercentage.toInt()
            val cpuStr = "$cpuUsage%"
            val batteryPct = stats.battery.level

            // Convert actual battery percentage to 10-dot system (rounds)
            val filledDots = ((batteryPct + 5) / 10).coerceIn(0, 10)
            // The ten dots are split into two rows of five. For example, 7 filled dots become 5 on
            // the left and 2 on the right.
            val leftDots = filledDots.coerceAtMost(5)
            val rightDots = (filledDots - 5).coerceAtLeast(0)

            // The empty count pads each row to five symbols. With 2 filled dots, the right row
            // reads "● ● ○ ○ ○".
            val dotsLeft = buildDots(leftDots, 5 - leftDots)
            val dotsRight = buildDots(rightDots, 5 - rightDots)

            // Monochrome uses the dark card with white text, otherwise the light card
            val widgyBgRes = if (isMonochrome) R.drawable.bg_widgy_card_dark else R.drawable.bg_widgy_card_light
            // These are ARGB colour literals. toInt() is needed because hex literals above
            // Int.MAX_VALUE are typed as Long in Kotlin.
            val widgyTextColor = if (isMonochrome) 0xFFFFFFFF.toInt() else 0xFF111111.toInt()
            val widgySecondary = if (isMonochrome) 0xFF8E8E93.toInt() else 0xFF666666.toInt()

            for (appWidgetId in widgyWidgetIds) {
                val views = RemoteViews(context.packageName, R.layout.widget_widgy)

                // RemoteViews cannot restyle views directly. setInt calls the view's
                // setBackgroundResource by name, which swaps the card drawable to match the theme.
                views.setInt(R.id.widgy_root, "setBackgroundResource", widgyBgRes)
                views.setTextViewText(R.id.widgy_title, "電池")
                views.setTextColor(R.id.widgy_title, widgyTextColor)
                views.setTextViewText(R.id.widgy_percent, "$batteryPct%")
                views.setTextColor(R.id.widgy_percent, widgySecondary)
                views.setTextViewText(R.id.widgy_dots_1, dotsLeft)
                views.setTextColor(R.id.widgy_dots_1, widgyTextColor)
                views.setTextViewText(R.id.widgy_dots_2, dotsRight)
                views.setTextColor(R.id.widgy_dots_2, widgyTextColor)
                views.setTextViewText(R.id.widgy_temp_text, tempStr)
                views.setTextColor(R.id.widgy_temp_text, widgyTextColor)
                views.setTextViewText(R.id.widgy_cpu_text, "CPU $cpuStr")
                views.setTextColor(R.id.widgy_cpu_text, widgySecondary)

                val intent = PendingIntent.getActivity(
                    context, 0,
                    Intent(context, MainActivity::class.java),
                    PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                )
                views.setOnClickPendingIntent(R.id.widget_root, intent)
                appWidgetManager.updateAppWidget(appWidgetId, views)
            }
        }
    }

    /**
     * Each symbol is followed by a space, and trimEnd removes the last one. Zero counts give an
     * empty string, and repeat does nothing for counts below one.
     */
    private fun buildDots(filled: Int, empty: Int): String {
        val sb = StringBuilder()
        repeat(filled) { sb.append("● ") }
        repeat(empty) { sb.append("○ ") }
        return sb.toString().trimEnd()
    }

    /** 檢查是否有存活的 widget */
    fun hasActiveWidgets(context: Context): Boolean {
        val appWidgetManager = AppWidgetManager.getInstance(context) ?: return false
        val smallIds = appWidgetManager.getAppWidgetIds(ComponentName(context, SmallCyveFenWidget::class.java))
        val mediumIds = appWidgetManager.getAppWidgetIds(ComponentName(context, MediumCyveFenWidget::class.java))
        val widgyIds = appWidgetManager.getAppWidgetIds(ComponentName(context, WidgyCyveFenWidget::class.java))
        return (smallIds != null && smallIds.isNotEmpty()) ||
               (mediumIds != null && mediumIds.isNotEmpty()) ||
               (widgyIds != null && widgyIds.isNotEmpty())
    }

    /** 在 widget 新增/啟用時呼叫，確保 Service 有在跑 */
    fun checkAndEnsureUpdateService(context: Context) {
        // The service is started only when at least one widget exists. A call from a provider with
        // nothing placed therefore starts nothing.
        if (hasActiveWidgets(context)) {
            WidgetUpdateService.start(context)
        }
    }

    /** 從 Repository 取出最新資料後更新 */
    @Synchronized
    fun triggerWidgetUpdate(context: Context) {
        val (stats, settings) = readDeviceStats(context)
        // Passes the application context, so the RemoteViews and PendingIntents never hold a
        // shorter-lived context.
        updateAllWidgets(context.applicationContext, stats, settings)
    }

    /** The latest readings of the cached repositories, with the settings at call time. */
    @Synchronized
    fun readDeviceStats(context: Context): Pair<DeviceStats, AppSettings> {
        val appContext = context.applicationContext

        // Use cached repositories
        val batteryRepo = cachedBatteryRepo ?: BatteryRepository(appContext).also { cachedBatteryRepo = it }
        val cpuRepo = cachedCpuRepo ?: CpuRepository().also { cachedCpuRepo = it }
        val networkRepo = cachedNetworkRepo ?: NetworkRepository(appContext).also { cachedNetworkRepo = it }
        val tempRepo = cachedTempRepo ?: TemperatureRepository(appContext).also { cachedTempRepo = it }
        val memoryRepo = cachedMemoryRepo ?: MemoryRepository(appContext).also { cachedMemoryRepo = it }
        val displayRepo = cachedDisplayRepo ?: DisplayRepository(appContext).also { cachedDisplayRepo = it }
        val settingsRepo = cachedSettingsRepo ?: SettingsRepository(appContext).also { cachedSettingsRepo = it }

        // All readings are taken one after another while the lock is held, so each snapshot comes
        // from a single pass over the repositories.
        val battery = batteryRepo.updateBatteryStats()
        val cpu = cpuRepo.updateCpuStats()
        val network = networkRepo.updateNetworkStats()
        val memory = memoryRepo.updateMemoryStats()
        val display = displayRepo.updateDisplayStats()
        // The temperature repository's value is preferred. If it yields null, the battery
        // temperature is used.
        val deviceTemperature = tempRepo.getDeviceTemperature() ?: battery.temperatureCelsius
        // This reads the StateFlow's current value once rather than collecting it. Later settings
        // changes show up only on the next trigger.
        val settings = settingsRepo.settings.value

        val stats = DeviceStats(
            battery = battery,
            cpu = cpu,
            network = network,
            memory = memory,
            display = display,
            deviceTemperature = deviceTemperature,
        )
        return stats to settings
    }
}
