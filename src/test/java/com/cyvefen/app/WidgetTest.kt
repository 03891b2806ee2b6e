/*
 * Widget tests built on Robolectric's AppWidgetManager shadow. createWidget places a widget of one
 * of the app's providers and runs its update, and getViewFor gives the view that widget last
 * received. Readings reach the widgets through sendBattery, WidgetUpdateHelper.updateAllWidgets or
 * WidgetUpdateService. The tests check texts, battery dots, backgrounds and the arc bitmap, and
 * the last test clicks the widget tab's pin buttons. setUp clears the app's statics, since most
 * tests here never launch the activity.
 */
package com.cyvefen.app

import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.BatteryStats
import com.cyvefen.app.data.model.CpuStats
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.NetworkStatsData
import com.cyvefen.app.data.model.WidgetTheme
import com.cyvefen.app.service.WidgetUpdateService
import com.cyvefen.app.ui.components.NavTab
import com.cyvefen.app.widget.MediumCyveFenWidget
import com.cyvefen.app.widget.SmallCyveFenWidget
import com.cyvefen.app.widget.WidgetUpdateHelper
import com.cyvefen.app.widget.WidgyCyveFenWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WidgetTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun setUp() = resetAppState()

    /**
     * Throws if the view has no view with that id.
     */
    private fun View.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

    @Test
    fun placedWidgetsShowTheReadingsTheHelperComputed() {
        // Sets the battery to 64% and 335 tenths of a degree, which is 33.5°C.
        sendBattery(64, 335)
        val small = widgets.getViewFor(widgets.createWidget(SmallCyveFenWidget::class.java, R.layout.widget_small_monochrome))
        val widgy = widgets.getViewFor(widgets.createWidget(WidgyCyveFenWidget::class.java, R.layout.widget_widgy))
        val medium = widgets.getViewFor(widgets.createWidget(MediumCyveFenWidget::class.java, R.layout.widget_medium))

        assertEquals("64%", small.text(R.id.widget_battery_text))
        assertTrue(small.text(R.id.widget_cpu_text).matches(Regex("\\d+%")))
        assertTrue(small.text(R.id.widget_temp_text).matches(Regex("\\d+\\.\\d°C")))
        assertEquals("↓ 0 B/s", small.text(R.id.widget_net_text))

        assertEquals("64%", widgy.text(R.id.widgy_percent))
        // The dots count the battery level in tens: 64 rounds to 6, which gives five filled dots
        // in the first row and one in the second.
        assertEquals("● ● ● ● ●", widgy.text(R.id.widgy_dots_1))
        assertEquals("● ○ ○ ○ ○", widgy.text(R.id.widgy_dots_2))
        assertTrue(widgy.text(R.id.widgy_cpu_text).matches(Regex("CPU \\d+%")))
        // Both layouts format the temperature the same way.
        assertEquals(small.text(R.id.widget_temp_text), widgy.text(R.id.widgy_temp_text))

        val arc = (medium.findViewById<ImageView>(R.id.widget_medium_img)!!.drawable as BitmapDrawable).bitmap
        // Robolectric's default graphics draw no pixels: the generated 840 x 340 design at 0.7 scale is set.
        assertEquals(588 to 238, arc.width to arc.height)
    }

    @Test
    fun themesPickTheSmallLayoutAndTheWidgyCard() {
        // The small widget is created with one layout, but the theme decides what each update
        // sets.
        val smallId = widgets.createWidget(SmallCyveFenWidget::class.java, R.layout.widget_small)
        val widgyId = widgets.createWidget(WidgyCyveFenWidget::class.java, R.layout.widget_widgy)
        // Monochrome when either the app theme or the widget theme is.
        val cases = listOf(
            AppSettings(theme = AppTheme.DARK_NEON, widgetTheme = WidgetTheme.TECH_DARK) to false,
            AppSettings(theme = AppTheme.DARK_NEON, widgetTheme = WidgetTheme.MONOCHROME_LIGHT) to true,
            AppSettings(theme = AppTheme.MONOCHROME_LIGHT, widgetTheme = WidgetTheme.TECH_DARK) to true,
        )
        for ((settings, mono) in cases) {
            WidgetUpdateHelper.updateAllWidgets(app, DeviceStats(), settings)
            val background = (widgets.getViewFor(smallId).background as ColorDrawable).color
            // The background is opaque black when monochrome, and 0xFF141D2B otherwise.
            assertEquals(if (mono) 0xFF000000.toInt() else 0xFF141D2B.toInt(), background)
            val card = shadowOf(widgets.getViewFor(widgyId).findViewById<View>(R.id.widgy_root)!!.background).createdFromResId
            // The shadow records which resource the drawable came from: the dark card for
            // monochrome, the light card otherwise.
            assertEquals(if (mono) R.drawable.bg_widgy_card_dark else R.drawable.bg_widgy_card_light, card)
        }
    }

    @Test
    fun widgyDotsRoundToTheNearestTen() {
        val widgyId = widgets.createWidget(WidgyCyveFenWidget::class.java, R.layout.widget_widgy)
        // The dots round to the nearest ten, with halves rounding up: 4 gives 0 dots, 45 gives 5,
        // 94 gives 9 and 100 gives 10.
        for ((level, rows) in listOf(4 to ("○ ○ ○ ○ ○" to "○ ○ ○ ○ ○"), 45 to ("● ● ● ● ●" to "○ ○ ○ ○ ○"),
            94 to ("● ● ● ● ●" to "● ● ● ● ○"), 100 to ("● ● ● ● ●" to "● ● ● ● ●"))) {
            val stats = DeviceStats(battery = BatteryStats(level = level), cpu = CpuStats(usagePercentage = 37.8f),
                network = NetworkStatsData(downloadSpeedBps = 1_572_864), deviceTemperature = 41.5f)
            WidgetUpdateHelper.updateAllWidgets(app, stats, AppSettings())
            val view = widgets.getViewFor(widgyId)
            assertEquals(rows, view.text(R.id.widgy_dots_1) to view.text(R.id.widgy_dots_2))
            // A usage of 37.8% is shown as 37, so it is truncated, not rounded; the temperature
            // comes from deviceTemperature.
            assertEquals("41.5°C" to "CPU 37%", view.text(R.id.widgy_temp_text) to view.text(R.id.widgy_cpu_text))
        }
    }

    @Test
    fun updateServiceRefreshesWidgetsAndStopsWithTheLast() {
        sendBattery(50)
        val id = widgets.createWidget(SmallCyveFenWidget::class.java, R.layout.widget_small)
        // create runs onCreate; startCommand(0, 1) starts the service with no flags and start id
        // 1.
        val service = Robolectric.buildService(WidgetUpdateService::class.java).create()
        service.startCommand(0, 1)
        sendBattery(51)
        // Only the new broadcast can make 51% appear, so the running service must have redrawn the
        // widget.
        awaitTrue { widgets.getViewFor(id).text(R.id.widget_battery_text) == "51%" }

        // Rebinding the id to another provider leaves no widget of ours placed.
        widgets.bindAppWidgetId(id, ComponentName(app, "other.Provider"))
        // With none of our widgets left, the service must stop itself.
        awaitTrue { shadowOf(service.get()).isStoppedBySelf }
    }

    @Test
    fun hubButtonsAskToPinTheirOwnWidget() {
        // With pinning supported, each pin request must show up as a placed widget of that
        // provider.
        widgets.setRequestPinAppWidgetSupported(true)
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        compose.onNodeWithContentDescription(NavTab.WIDGETS.titleZh).performClick()
        val providers = listOf(SmallCyveFenWidget::class.java, MediumCyveFenWidget::class.java, WidgyCyveFenWidget::class.java)
        providers.forEachIndexed { index, provider ->
            compose.onAllNodesWithText("添加至主畫面")[index].performScrollTo().performClickAction()
            providers.forEachIndexed { other, it ->
                val placed = AppWidgetManager.getInstance(app).getAppWidgetIds(ComponentName(app, it)).size
                assertEquals(if (other <= index) 1 else 0, placed)
            }
        }

        widgets.setRequestPinAppWidgetSupported(false)
        compose.onAllNodesWithText("添加至主畫面")[0].performScrollTo().performClickAction()
        // With pinning unsupported, the button shows this toast; performClickAction runs on the
        // main looper, where ShadowToast can record it.
        assertTrue(ShadowToast.showedToast("啟動器不支援直接釘選，請手動長按桌面新增小工具"))
    }
}
