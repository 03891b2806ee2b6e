package com.cyvefen.app

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.BatteryManager
import android.widget.TextView
import com.cyvefen.app.widget.SmallCyveFenWidget
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun smallWidgetShowsTheBatteryLevelItComputed() {
        app.sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45)
                .putExtra(BatteryManager.EXTRA_SCALE, 50)
        )
        val widgets = shadowOf(AppWidgetManager.getInstance(app))
        val id = widgets.createWidget(SmallCyveFenWidget::class.java, R.layout.widget_small_monochrome)

        val view = widgets.getViewFor(id)
        assertEquals("90%", view.findViewById<TextView>(R.id.widget_battery_text)!!.text.toString())
        assert(view.findViewById<TextView>(R.id.widget_cpu_text)!!.text.matches(Regex("\\d+%")))
    }
}
