/*
 * Holds the app's user preferences as one immutable value in which every field has a default, so
 * calling AppSettings() with no arguments yields a complete configuration. Changes are made with
 * the data class copy function rather than by mutation.
 */
package com.cyvefen.app.data.model

/**
 * The defaults turn off the dynamic island, floating window and notification, set a refresh
 * interval of 1000 ms (one second), and show every island capsule metric except RAM. The capsule,
 * widget and status page each have their own visibility flags, so hiding a metric in one leaves
 * the others unchanged.
 */
data class AppSettings(
    val language: AppLanguage = AppLanguage.TRADITIONAL_CHINESE,
    val theme: AppTheme = AppTheme.MONOCHROME_DARK,
    val widgetTheme: WidgetTheme = WidgetTheme.MONOCHROME_DARK,
    val refreshIntervalMs: Long = 1000L,
    val temperatureUnit: TemperatureUnit = TemperatureUnit.CELSIUS,
    val floatingWindowStyle: FloatingWindowStyle = FloatingWindowStyle.COMPACT,
    val isTransparentMode: Boolean = false,
    val notificationStyle: NotificationStyle = NotificationStyle.CUSTOM_EXPANDED,
    val capsulePreviewMetric: CapsulePreviewMetric = CapsulePreviewMetric.PING,
    // Independent settings
    val isDynamicIslandEnabled: Boolean = false,
    val isFloatingWindowEnabled: Boolean = false,
    val isNotificationEnabled: Boolean = false,
    // Style Settings
    val islandStyle: IslandStyle = IslandStyle.COMPACT_PILL,
    val islandVerticalOffsetDp: Int = 24,
    // Island capsule metrics
    val capsuleShowTemp: Boolean = true,
    val capsuleShowCpu: Boolean = true,
    val capsuleShowSpeed: Boolean = true,
    val capsuleShowPing: Boolean = true,
    val capsuleShowBattery: Boolean = true,
    val capsuleShowRam: Boolean = false,
    // Widget visibility settings
    val widgetShowTemp: Boolean = true,
    val widgetShowCpu: Boolean = true,
    val widgetShowSpeed: Boolean = true,
    val widgetShowBattery: Boolean = true,
    val widgetShowRam: Boolean = true,
    val widgetShowFps: Boolean = true,
    // Status Page visibility settings
    val showTemperature: Boolean = true,
    val showCpu: Boolean = true,
    val showNetwork: Boolean = true,
    val showBattery: Boolean = true,
    val showRam: Boolean = true,
    val showDisplay: Boolean = true,
    val showDataUsage: Boolean = true
)
