/*
 * Switches the launcher icon by enabling one of two activity aliases and disabling the other
 * through PackageManager. A theme is first stored by scheduleAppIconUpdate, and a later
 * applyPendingAppIcon call consumes it, or the fallback, and writes the component states. The
 * pending theme is the only shared state, and each apply that finds a theme clears it.
 */
package com.cyvefen.app.utils

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import com.cyvefen.app.data.model.AppTheme

/**
 * This object manages the dynamic toggle of the
 * app launcher icons using component enable states.
 */
object AppIconHelper {
    /**
     * Kept only in process memory and not synchronized, so a theme scheduled before the process
     * ends is lost.
     */
    private var pendingTheme: AppTheme? = null

    /**
     * Store the target theme so its icon is applied later by [applyPendingAppIcon].
     */
    fun scheduleAppIconUpdate(theme: AppTheme) {
        pendingTheme = theme
    }

    /**
     * Apply the pending app icon theme, or the fallback theme if none is pending.
     */
    fun applyPendingAppIcon(context: Context, fallbackTheme: AppTheme? = null) {
        // With neither a pending nor a fallback theme, it returns without touching any component.
        val themeToApply = pendingTheme ?: fallbackTheme ?: return
        // Cleared before the writes, so a write that throws is not retried on the next call.
        pendingTheme = null
        // Only the two monochrome themes select the monochrome alias, and every other theme
        // selects the default one.
        val useMonochrome = themeToApply == AppTheme.MONOCHROME_DARK || themeToApply == AppTheme.MONOCHROME_LIGHT
        val pm = context.packageManager
        val defaultAlias = ComponentName(context, "com.cyvefen.app.MainActivityDefault")
        val monochromeAlias = ComponentName(context, "com.cyvefen.app.MainActivityMonochrome")
        try {
            // Reading the current states lets each branch skip writes that are already in place.
            val defaultState = pm.getComponentEnabledSetting(defaultAlias)
            val monoState = pm.getComponentEnabledSetting(monochromeAlias)
            if (useMonochrome) {
                // The chosen alias is enabled before the other is disabled, so at no step are both
                // aliases disabled.
                if (monoState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    pm.setComponentEnabledSetting(monochromeAlias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                }
                if (defaultState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    pm.setComponentEnabledSetting(defaultAlias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                }
            } else {
                if (defaultState != PackageManager.COMPONENT_ENABLED_STATE_ENABLED) {
                    pm.setComponentEnabledSetting(defaultAlias, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                }
                if (monoState != PackageManager.COMPONENT_ENABLED_STATE_DISABLED) {
                    pm.setComponentEnabledSetting(monochromeAlias, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                }
            }
        } catch (e: Exception) {}
    }
}
