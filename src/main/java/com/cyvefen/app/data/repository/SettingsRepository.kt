/*
 * Keeps the app's user settings in one private SharedPreferences file and exposes them as a single
 * AppSettings snapshot through a StateFlow. Each setter writes one preference and then replaces
 * the flow value with a copy that has that field changed, so collectors see the change at once.
 * Any preference change, including window-position saves that are not part of AppSettings, also
 * makes the registered listener rebuild the whole snapshot from storage and ask the widgets to
 * refresh. One process-wide instance is handed out by the companion object, which keeps only the
 * application context.
 */
package com.cyvefen.app.data.repository

import android.content.Context
import android.content.SharedPreferences
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.CapsulePreviewMetric
import com.cyvefen.app.data.model.FloatingWindowStyle
import com.cyvefen.app.data.model.IslandStyle
import com.cyvefen.app.data.model.NotificationStyle
import com.cyvefen.app.data.model.TemperatureUnit
import com.cyvefen.app.data.model.WidgetTheme
import com.cyvefen.app.widget.WidgetUpdateHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

/**
 * The constructor is private, so instances come only from getInstance or the companion invoke
 * operator, which share one cached object.
 */
class SettingsRepository private constructor(context: Context) {

    private val appContext = context.applicationContext
    /**
     * Every read and write in this class goes through this one preferences file, so keys must stay
     * unique across all settings and saved positions.
     */
    private val prefs: SharedPreferences = appContext.getSharedPreferences("device_kit_settings", Context.MODE_PRIVATE)

    /**
     * The first snapshot is read synchronously while the object is being built, so collectors
     * always get a fully populated AppSettings and never an empty placeholder.
     */
    private val _settings = MutableStateFlow(loadSettings())
    val settings: StateFlow<AppSettings> = _settings.asStateFlow()

    // Reloads settings on any preference change and refreshes the widgets
    private val prefListener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
        _settings.value = loadSettings()
        // A failed widget refresh is swallowed so that it cannot undo or interrupt the settings
        // reload on the line above.
        try {
            WidgetUpdateHelper.triggerWidgetUpdate(appContext)
        } catch (_: Exception) {}
    }

    /**
     * Builds a full snapshot from storage with a default for every key that is absent. Enum
     * settings are stored by constant name, and a stored name that no longer matches any constant
     * makes valueOf throw, which falls back to the default. For example, if "theme" holds a name
     * AppTheme does not define, the result is MONOCHROME_DARK. Numeric and boolean keys take their
     * defaults only when missing; stored values are not range-checked.
     */
    private fun loadSettings(): AppSettings {
        // The elvis fallback covers a null stored string, so valueOf below always receives a
        // non-null name.
        val langStr = prefs.getString("language", AppLanguage.TRADITIONAL_CHINESE.name) ?: AppLanguage.TRADITIONAL_CHINESE.name
        val themeStr = prefs.getString("theme", AppTheme.MONOCHROME_DARK.name) ?: AppTheme.MONOCHROME_DARK.name
        val widgetThemeStr = prefs.getString("widget_theme", WidgetTheme.MONOCHROME_DARK.name) ?: WidgetTheme.MONOCHROME_DARK.name
        
        val tempUnitStr = prefs.getString("temp_unit", TemperatureUnit.CELSIUS.name) ?: TemperatureUnit.CELSIUS.name
        val fwStyleStr = prefs.getString("floating_style", FloatingWindowStyle.COMPACT.name) ?: FloatingWindowStyle.COMPACT.name
        val islStyleStr = prefs.getString("island_style", IslandStyle.COMPACT_PILL.name) ?: IslandStyle.COMPACT_PILL.name
        val notifStyleStr = prefs.getString("notif_style", NotificationStyle.CUSTOM_EXPANDED.name) ?: NotificationStyle.CUSTOM_EXPANDED.name
        val capPreviewMetricStr = prefs.getString("capsule_preview_metric", CapsulePreviewMetric.PING.name) ?: CapsulePreviewMetric.PING.name

        // The constructor argument order and defaults here must match the keys and defaults that
        // the setters below write, or a value saved by a setter would be read back under a
        // different key.
        return AppSettings(
            language = try { AppLanguage.valueOf(langStr) } catch (e: Exception) { AppLanguage.TRADITIONAL_CHINESE },
            theme = try { AppTheme.valueOf(themeStr) } catch (e: Exception) { AppTheme.MONOCHROME_DARK },
            widgetTheme = try { WidgetTheme.valueOf(widgetThemeStr) } catch (e: Exception) { WidgetTheme.MONOCHROME_DARK },
            refreshIntervalMs = prefs.getLong("refresh_interval", 1000L),
            temperatureUnit = try { TemperatureUnit.valueOf(tempUnitStr) } catch (e: Exception) { TemperatureUnit.CELSIUS },
            floatingWindowStyle = try { FloatingWindowStyle.valueOf(fwStyleStr) } catch (e: Exception) { FloatingWindowStyle.COMPACT },
            isTransparentMode = prefs.getBoolean("floating_transparent", false),
            notificationStyle = try { NotificationStyle.valueOf(notifStyleStr) } catch (e: Exception) { NotificationStyle.CUSTOM_EXPANDED },
            capsulePreviewMetric = try { CapsulePreviewMetric.valueOf(capPreviewMetricStr) } catch (e: Exception) { CapsulePreviewMetric.PING },
            isDynamicIslandEnabled = prefs.getBoolean("island_enabled", false),
            isFloatingWindowEnabled = prefs.getBoolean("floating_enabled", false),
            isNotificationEnabled = prefs.getBoolean("notification_enabled", false),
            islandStyle = try { IslandStyle.valueOf(islStyleStr) } catch (e: Exception) { IslandStyle.COMPACT_PILL },
            islandVerticalOffsetDp = prefs.getInt("island_y_offset", 8),
            
            // Capsule items
            capsuleShowTemp = prefs.getBoolean("cap_show_temp", true),
            capsuleShowCpu = prefs.getBoolean("cap_show_cpu", true),
            capsuleShowSpeed = prefs.getBoolean("cap_show_speed", true),
            capsuleShowPing = prefs.getBoolean("cap_show_ping", true),
            capsuleShowBattery = prefs.getBoolean("cap_show_battery", true),
            capsuleShowRam = prefs.getBoolean("cap_show_ram", false),
            
            // Widget items
            widgetShowTemp = prefs.getBoolean("widget_show_temp", true),
            widgetShowCpu = prefs.getBoolean("widget_show_cpu", true),
            widgetShowSpeed = prefs.getBoolean("widget_show_speed", true),
            widgetShowBattery = prefs.getBoolean("widget_show_battery", true),
            widgetShowRam = prefs.getBoolean("widget_show_ram", true),
            widgetShowFps = prefs.getBoolean("widget_show_fps", true),
            
            showTemperature = prefs.getBoolean("show_temp", true),
            showCpu = prefs.getBoolean("show_cpu", true),
            showNetwork = prefs.getBoolean("show_network", true),
            showBattery = prefs.getBoolean("show_battery", true),
            showRam = prefs.getBoolean("show_ram", true),
            showDisplay = prefs.getBoolean("show_display", true),
            showDataUsage = prefs.getBoolean("show_data_usage", true)
        )
    }

    /**
     * This runs after the property initializers above, so prefListener already exists.
     * SharedPreferences keeps registered listeners only weakly, and holding the listener in a
     * field is what keeps it from being garbage-collected.
     */
    init {
        prefs.registerOnSharedPreferenceChangeListener(prefListener)
    }

    /**
     * Each setter follows the same pattern. apply() updates the in-memory preferences at once and
     * writes to disk in the background. The flow is then updated directly, and the change listener
     * later reloads the same value from storage. Unchanged values do not notify listeners.
     */
    fun updateLanguage(lang: AppLanguage) {
        prefs.edit().putString("language", lang.name).apply()
        _settings.value = _settings.value.copy(language = lang)
    }

    fun updateTheme(theme: AppTheme) {
        prefs.edit().putString("theme", theme.name).apply()
        _settings.value = _settings.value.copy(theme = theme)
    }

    fun updateWidgetTheme(widgetTheme: WidgetTheme) {
        prefs.edit().putString("widget_theme", widgetTheme.name).apply()
        _settings.value = _settings.value.copy(widgetTheme = widgetTheme)
    }

    fun setDynamicIslandEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("island_enabled", enabled).apply()
        _settings.value = _settings.value.copy(isDynamicIslandEnabled = enabled)
    }

    fun setIslandStyle(style: IslandStyle) {
        prefs.edit().putString("island_style", style.name).apply()
        _settings.value = _settings.value.copy(islandStyle = style)
    }

    /**
     * The offset is stored as given, and no bounds are applied here; negative values are kept too.
     */
    fun setIslandVerticalOffset(offsetDp: Int) {
        prefs.edit().putInt("island_y_offset", offsetDp).apply()
        _settings.value = _settings.value.copy(islandVerticalOffsetDp = offsetDp)
    }

    /**
     * Zero or negative intervals are stored unchanged; any limit has to be applied by the callers
     * or the consumers.
     */
    fun updateRefreshInterval(intervalMs: Long) {
        prefs.edit().putLong("refresh_interval", intervalMs).apply()
        _settings.value = _settings.value.copy(refreshIntervalMs = intervalMs)
    }

    fun updateTemperatureUnit(unit: TemperatureUnit) {
        prefs.edit().putString("temp_unit", unit.name).apply()
        _settings.value = _settings.value.copy(temperatureUnit = unit)
    }

    fun updateFloatingWindowStyle(style: FloatingWindowStyle) {
        prefs.edit().putString("floating_style", style.name).apply()
        _settings.value = _settings.value.copy(floatingWindowStyle = style)
    }

    fun setFloatingWindowEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("floating_enabled", enabled).apply()
        _settings.value = _settings.value.copy(isFloatingWindowEnabled = enabled)
    }

    fun setTransparentMode(enabled: Boolean) {
        prefs.edit().putBoolean("floating_transparent", enabled).apply()
        _settings.value = _settings.value.copy(isTransparentMode = enabled)
    }

    fun updateCapsulePreviewMetric(metric: CapsulePreviewMetric) {
        prefs.edit().putString("capsule_preview_metric", metric.name).apply()
        _settings.value = _settings.value.copy(capsulePreviewMetric = metric)
    }

    fun setNotificationStyle(style: NotificationStyle) {
        prefs.edit().putString("notif_style", style.name).apply()
        _settings.value = _settings.value.copy(notificationStyle = style)
    }

    fun setNotificationEnabled(enabled: Boolean) {
        prefs.edit().putBoolean("notification_enabled", enabled).apply()
        _settings.value = _settings.value.copy(isNotificationEnabled = enabled)
    }

    /**
     * Maps a short item key to its capsule preference and snapshot field. Keys outside this set,
     * such as "fps" (which only widgets accept), match no branch, so nothing is written and the
     * flow is left unchanged.
     */
    fun setCapsuleItem(key: String, enabled: Boolean) {
        val pEdt = prefs.edit()
        when (key) {
            "temp" -> { pEdt.putBoolean("cap_show_temp", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowTemp = enabled) }
            "cpu" -> { pEdt.putBoolean("cap_show_cpu", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowCpu = enabled) }
            "speed" -> { pEdt.putBoolean("cap_show_speed", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowSpeed = enabled) }
            "ping" -> { pEdt.putBoolean("cap_show_ping", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowPing = enabled) }
            "battery" -> { pEdt.putBoolean("cap_show_battery", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowBattery = enabled) }
            "ram" -> { pEdt.putBoolean("cap_show_ram", enabled).apply(); _settings.value = _settings.value.copy(capsuleShowRam = enabled) }
        }
    }

    /**
     * Same key-to-field mapping for widget items. This set accepts "fps" but not "ping", unlike
     * setCapsuleItem, so the two key sets are not interchangeable.
     */
    fun setWidgetItem(key: String, enabled: Boolean) {
        val pEdt = prefs.edit()
        when (key) {
            "temp" -> { pEdt.putBoolean("widget_show_temp", enabled).apply(); _settings.value = _settings.value.copy(widgetShowTemp = enabled) }
            "cpu" -> { pEdt.putBoolean("widget_show_cpu", enabled).apply(); _settings.value = _settings.value.copy(widgetShowCpu = enabled) }
            "speed" -> { pEdt.putBoolean("widget_show_speed", enabled).apply(); _settings.value = _settings.value.copy(widgetShowSpeed = enabled) }
            "battery" -> { pEdt.putBoolean("widget_show_battery", enabled).apply(); _settings.value = _settings.value.copy(widgetShowBattery = enabled) }
            "ram" -> { pEdt.putBoolean("widget_show_ram", enabled).apply(); _settings.value = _settings.value.copy(widgetShowRam = enabled) }
            "fps" -> { pEdt.putBoolean("widget_show_fps", enabled).apply(); _settings.value = _settings.value.copy(widgetShowFps = enabled) }
        }
    }

    /**
     * Card keys differ slightly from the item keys: "network" and "data_usage" exist only here,
     * and an unmatched key is silently ignored.
     */
    fun toggleCard(cardKey: String, visible: Boolean) {
        val pEdt = prefs.edit()
        when (cardKey) {
            "temp" -> { pEdt.putBoolean("show_temp", visible).apply(); _settings.value = _settings.value.copy(showTemperature = visible) }
            "cpu" -> { pEdt.putBoolean("show_cpu", visible).apply(); _settings.value = _settings.value.copy(showCpu = visible) }
            "network" -> { pEdt.putBoolean("show_network", visible).apply(); _settings.value = _settings.value.copy(showNetwork = visible) }
            "battery" -> { pEdt.putBoolean("show_battery", visible).apply(); _settings.value = _settings.value.copy(showBattery = visible) }
            "ram" -> { pEdt.putBoolean("show_ram", visible).apply(); _settings.value = _settings.value.copy(showRam = visible) }
            "display" -> { pEdt.putBoolean("show_display", visible).apply(); _settings.value = _settings.value.copy(showDisplay = visible) }
            "data_usage" -> { pEdt.putBoolean("show_data_usage", visible).apply(); _settings.value = _settings.value.copy(showDataUsage = visible) }
        }
    }

    /**
     * Both coordinates go into one edit, so a later read sees both or neither. The save still
     * fires the change listener, which rebuilds the snapshot and refreshes widgets even though
     * AppSettings has no position fields.
     */
    fun saveIslandPosition(x: Int, y: Int) { prefs.edit().putInt("island_saved_x", x).putInt("island_saved_y", y).apply() }
    /**
     * Returns null unless both coordinates are stored, so the 0 defaults in the reads below are
     * never used. After resetIslandPosition, this returns null again.
     */
    fun getIslandPosition(): Pair<Int, Int>? {
        if (prefs.contains("island_saved_x") && prefs.contains("island_saved_y")) {
            return Pair(prefs.getInt("island_saved_x", 0), prefs.getInt("island_saved_y", 0))
        }
        return null
    }
    /**
     * Removing both keys in one edit keeps the both-or-neither rule that getIslandPosition depends
     * on.
     */
    fun resetIslandPosition() { prefs.edit().remove("island_saved_x").remove("island_saved_y").apply() }

    /**
     * The floating window position follows the same both-or-neither rule as the island position,
     * under its own pair of keys.
     */
    fun saveFloatingPosition(x: Int, y: Int) { prefs.edit().putInt("floating_saved_x", x).putInt("floating_saved_y", y).apply() }
    fun getFloatingPosition(): Pair<Int, Int>? {
        if (prefs.contains("floating_saved_x") && prefs.contains("floating_saved_y")) {
            return Pair(prefs.getInt("floating_saved_x", 0), prefs.getInt("floating_saved_y", 0))
        }
        return null
    }

    companion object {
        @Volatile private var INSTANCE: SettingsRepository? = null

        /**
         * Lets callers write SettingsRepository(context) even though the constructor is private;
         * it returns the shared instance.
         */
        operator fun invoke(context: Context): SettingsRepository = getInstance(context)

        /**
         * Double-checked locking: the unlocked read avoids synchronization once the instance
         * exists, and the second check inside the lock stops two racing threads from each creating
         * an instance. Passing the application context means a caller's Activity is never
         * retained.
         */
        fun getInstance(context: Context): SettingsRepository {
            return INSTANCE ?: synchronized(this) { INSTANCE ?: SettingsRepository(context.applicationContext).also { INSTANCE = it } }
        }
    }
}
