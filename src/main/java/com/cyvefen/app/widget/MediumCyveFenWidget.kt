/*
 * Keeps the medium widgets in step with the shared update path. When instances are enabled or
 * updated, this provider makes sure the update service runs and pushes a fresh render. When the
 * last medium instance is removed, it stops the service if no widget of any kind remains.
 */
package com.cyvefen.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.cyvefen.app.service.WidgetUpdateService

/**
 * 中號 device 工具套件 Widget — 顯示 Samsung 風格的半圓儀表板。
 */
class MediumCyveFenWidget : AppWidgetProvider() {

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    /**
     * appWidgetIds is not used, because triggerWidgetUpdate redraws every instance of every widget
     * kind, not just the ids passed in.
     */
    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // hasActiveWidgets counts all three providers. The shared service therefore keeps running
        // while small or widgy widgets are still placed.
        if (!WidgetUpdateHelper.hasActiveWidgets(context)) {
            WidgetUpdateService.stop(context)
        }
    }
}
