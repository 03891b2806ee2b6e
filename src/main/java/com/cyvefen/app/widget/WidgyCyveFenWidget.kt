package com.cyvefen.app.widget

import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import com.cyvefen.app.service.WidgetUpdateService

/**
 * Widgy Home Screen Widget Provider.
 * Ensures the update service is running and triggers initial widget refresh.
 */
class WidgyCyveFenWidget : AppWidgetProvider() {

    /**
     * Android calls this only once, when the first instance of this provider is placed, not for
     * each later instance.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        // Ensure the update service is running
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        
        // Trigger initial refresh when first widget is added
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    /**
     * appWidgetIds is ignored; the helper gets only the context, so the refresh is not limited to
     * the ids passed in.
     */
    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // Ensure the update service is running
        WidgetUpdateHelper.checkAndEnsureUpdateService(context)
        
        // Refresh the widget content
        WidgetUpdateHelper.triggerWidgetUpdate(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        // Clean up if no widgets remain
        if (!WidgetUpdateHelper.hasActiveWidgets(context)) {
            // Android calls onDisabled after the last instance is removed; this check still keeps
            // the service running while the helper reports active widgets.
            WidgetUpdateService.stop(context)
        }
    }
}
