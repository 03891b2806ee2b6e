/*
 * Provider for the small text widget. Like the medium provider, it hands all drawing to
 * WidgetUpdateHelper. Enabling or updating starts the update service and redraws. Disabling stops
 * the service only once no widget of any kind is left.
 */
package com.cyvefen.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.cyvefen.app.service.WidgetUpdateService

/**
 * 小號 device 工具套件 Widget
 * 顯示溫度、CPU、電量、網速，純 RemoteViews。
 */
class SmallCyveFenWidget : AppWidgetProvider() {
    /**
     * Runs on the main thread like every AppWidgetProvider callback, so the synchronous repository
     * reads inside triggerWidgetUpdate happen there too.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        if (!WidgetUpdateHelper.hasActiveWidgets(context)) {
            WidgetUpdateService.stop(context)
        }
    }
}
