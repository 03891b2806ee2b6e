/*
 * Exposes the app settings to the UI as a StateFlow and forwards each change to a
 * SettingsRepository owned by this ViewModel. Every setter is a one-line delegation except
 * setTheme. setTheme also schedules an app icon update, then redraws all home-screen widgets on a
 * background coroutine. Apart from the repository, the ViewModel keeps no state of its own.
 */
package com.cyvefen.app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.cyvefen.app.data.model.AppLanguage
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.CapsulePreviewMetric
import com.cyvefen.app.data.model.FloatingWindowStyle
import com.cyvefen.app.data.model.NotificationStyle
import com.cyvefen.app.data.model.TemperatureUnit
import com.cyvefen.app.data.model.WidgetTheme
import com.cyvefen.app.data.repository.SettingsRepository
import com.cyvefen.app.utils.AppIconHelper
import com.cyvefen.app.widget.WidgetUpdateHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class SettingsViewModel(val app: Application) : AndroidViewModel(app) {

    /**
     * This repository is built from the Application context, so it holds no Activity.
     * WidgetUpdateHelper reads settings through its own cached SettingsRepository instance, not
     * this one.
     */
    val settingsRepo = SettingsRepository(app)
    /**
     * This is the repository's StateFlow object itself, so the UI sees each value the repository
     * publishes.
     */
    val settings: StateFlow<AppSettings> = settingsRepo.settings

    fun setTransparentMode(enabled: Boolean) {
        settingsRepo.setTransparentMode(enabled)
    }

    fun setCapsulePreviewMetric(metric: CapsulePreviewMetric) {
        settingsRepo.updateCapsulePreviewMetric(metric)
    }

    fun setNotificationStyle(style: NotificationStyle) {
        settingsRepo.setNotificationStyle(style)
    }

    fun setLanguage(lang: AppLanguage) {
        settingsRepo.updateLanguage(lang)
    }

    fun setTheme(theme: AppTheme) {
        settingsRepo.updateTheme(theme)
        AppIconHelper.scheduleAppIconUpdate(theme)
        // The redraw runs on Dispatchers.IO because triggerWidgetUpdate reads every device
        // repository synchronously while holding the helper's lock. Any exception is caught inside
        // the coroutine, so it never reaches viewModelScope. If the job is still pending when the
        // ViewModel is cleared, it is cancelled.
        viewModelScope.launch(Dispatchers.IO) {
            try {
                WidgetUpdateHelper.triggerWidgetUpdate(app)
            } catch (e: Exception) {
            }
        }
    }

    fun setWidgetTheme(widgetTheme: WidgetTheme) {
        settingsRepo.updateWidgetTheme(widgetTheme)
    }

    fun setRefreshInterval(intervalMs: Long) {
        settingsRepo.updateRefreshInterval(intervalMs)
    }

    fun setTemperatureUnit(unit: TemperatureUnit) {
        settingsRepo.updateTemperatureUnit(unit)
    }

    fun setFloatingWindowStyle(style: FloatingWindowStyle) {
        settingsRepo.updateFloatingWindowStyle(style)
    }

    fun setCapsuleItem(key: String, enabled: Boolean) {
        settingsRepo.setCapsuleItem(key, enabled)
    }

    fun setWidgetItem(key: String, enabled: Boolean) {
        settingsRepo.setWidgetItem(key, enabled)
    }

    fun toggleCard(cardKey: String, visible: Boolean) {
        settingsRepo.toggleCard(cardKey, visible)
    }

    fun setDynamicIslandEnabled(enabled: Boolean) {
        settingsRepo.setDynamicIslandEnabled(enabled)
    }

    fun setFloatingWindowEnabled(enabled: Boolean) {
        settingsRepo.setFloatingWindowEnabled(enabled)
    }

    fun setNotificationEnabled(enabled: Boolean) {
        settingsRepo.setNotificationEnabled(enabled)
    }
}
