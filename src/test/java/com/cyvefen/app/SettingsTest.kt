/*
 * Checks that each settings section takes effect and is stored. This covers language texts, theme
 * colours and the launcher alias, temperature unit and refresh interval, widget, floating and card
 * options, the notification service and its styles, and fallbacks for unknown stored values. Most
 * tests open settings once a battery reading of 64 shows, then scroll the lazy list to the item
 * under test. They end by reading a fresh SettingsRepository, which proves the values were
 * persisted and not just held in memory.
 */
package com.cyvefen.app

import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toPixelMap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isToggleable
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import com.cyvefen.app.data.model.AppTheme
import com.cyvefen.app.data.model.CapsulePreviewMetric
import com.cyvefen.app.data.model.FloatingWindowStyle
import com.cyvefen.app.data.repository.SettingsRepository
import com.cyvefen.app.data.repository.TelemetryHistoryRepository
import com.cyvefen.app.service.StatusNotificationService
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun openSettings(): MainActivity {
        sendBattery(64)
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        awaitStats(activity) { it.battery.level == 64 }
        compose.onNodeWithContentDescription("Settings").performClick()
        return activity
    }

    /**
     * Lazy items off screen are not composed, so a node must be scrolled into view before it can
     * be found by text.
     */
    private fun scrollTo(text: String) = compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(text))

    /** The notification card's own switch, beside its title: a switch with no text of its own. */
    private fun switchBeside(label: String) =
        compose.onNode(isToggleable() and !hasText("", substring = true) and hasAnySibling(hasText(label)))

    /** A settings repository built anew over the same stored preferences. */
    private fun storedSettings() = resetAppState().let { SettingsRepository(app).settings.value }

    /**
     * Same approach as the home test: the back arrow is taken to be the first clickable node with
     * width that lies within the top 64 px of the root.
     */
    private fun goBack() {
        val back = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsActions.OnClick)).fetchSemanticsNodes()
            .first { it.boundsInRoot.width > 0f && it.boundsInRoot.bottom <= 64f }
        compose.onNode(SemanticsMatcher("back arrow") { it.id == back.id }).performClick()
    }

    @Test
    fun languageChangesTheTextsOfSettingsAndHome() {
        openSettings()
        // After this, the settings title itself reads in English.
        compose.onNodeWithText("English").performClick()
        compose.onNodeWithText("Settings").assertExists()
        goBack()
        compose.onNodeWithText("Processor & Device Temp").assertExists()
    }

    @Test
    fun themeRecoloursAtOnceAndTheLauncherIconFollowsOnStop() {
        // A controller lets the test drive pause and stop itself.
        val controller = launchMainActivityController()
        compose.setContent { controller.get().content!!() }
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("黑白簡約 • 純白").performClick()
        // The right-hand margin of the list shows the scheme's background.
        assertEquals(Color(0xFFF4F5F8), (compose.onRoot().captureToImage().toPixelMap()[1020, 400]))

        val packages = app.packageManager
        val mono = ComponentName(app, "com.cyvefen.app.MainActivityMonochrome")
        val default = ComponentName(app, "com.cyvefen.app.MainActivityDefault")
        // Before stop, the monochrome alias is not yet enabled; the check avoids assuming its
        // exact initial state.
        assertFalse(packages.getComponentEnabledSetting(mono) == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
        // The alias change waits for stop; after it, the monochrome entry is enabled and the
        // default one disabled.
        controller.pause().stop()
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packages.getComponentEnabledSetting(mono))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packages.getComponentEnabledSetting(default))
    }

    @Test
    fun unitAndIntervalReachTheDashboardAndTheRefreshPeriod() {
        val activity = openSettings()
        scrollTo("遙測刷新頻率：1000 ms")
        compose.onNodeWithText("華氏 (°F)").performClick()
        compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
            .performSemanticsAction(SemanticsActions.SetProgress) { it(5000f) }
        assertEquals(5000L, activity.settingsViewModel.settings.value.refreshIntervalMs)

        val history = TelemetryHistoryRepository.getInstance().historyFlow
        val looper = shadowOf(android.os.Looper.getMainLooper())
        looper.idleFor(Duration.ofSeconds(1)) // the tick scheduled at the old 1 s period
        // Two samples: the one from start and this tick.
        awaitTrue { history.value.size == 2 }
        // 4900 ms into the new 5000 ms wait, no read is due yet.
        looper.idleFor(Duration.ofMillis(4900))
        // Real time lets an IO read finish if one had started, and idling then runs what it
        // posted, so the size check below would catch an early read.
        Thread.sleep(200)
        ShadowLooper.idleMainLooper()
        assertEquals(2, history.value.size)
        // The last 100 ms completes the 5000 ms wait, and one read follows.
        looper.idleFor(Duration.ofMillis(100))
        awaitTrue { history.value.size == 3 }

        // 31.6 × 9 / 5 + 32 = 88.88, shown to one decimal as 88.9.
        goBack()
        // Battery 31.6 °C is 88.9 °F.
        assertTrue(compose.onAllNodesWithText("88.9°F").fetchSemanticsNodes().isNotEmpty())
    }

    @Test
    fun widgetItemsFloatingOptionsAndCardsAreStored() {
        val activity = openSettings()
        scrollTo("CPU 負載")
        // Unchecks the CPU widget item, read back later as widgetShowCpu false.
        compose.onNodeWithText("CPU 負載").performClick()
        scrollTo("詳細卡片 (多數據並列)")
        compose.onNodeWithText("開啟自由懸浮小窗").performClick()
        compose.onNodeWithText("透明模式 (無底色，純文字)").performClick()
        compose.onNodeWithText("詳細卡片 (多數據並列)").performClick()

        // Card visibility is set through the view model directly, and the dashboard follows at
        // once.
        activity.settingsViewModel.toggleCard("cpu", false)
        goBack()
        compose.onNodeWithText("CPU 使用率").assertDoesNotExist()
        activity.settingsViewModel.toggleCard("cpu", true)
        compose.onNodeWithText("CPU 使用率").assertExists()

        val stored = storedSettings()
        assertFalse(stored.widgetShowCpu)
        assertTrue(stored.isFloatingWindowEnabled && stored.isTransparentMode)
        assertEquals(FloatingWindowStyle.DETAILED, stored.floatingWindowStyle)
    }

    @Test
    fun notificationSwitchStartsTheCapsuleAndChoicesRepostIt() {
        openSettings()
        scrollTo("🔋 電池電量 (%)")
        // Switching on starts the service, which the shadow application records.
        switchBeside("啟用通知欄即時監控").performClick()
        assertEquals(StatusNotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        // Robolectric records started services without running them, so the test builds the
        // service and delivers each start command itself.
        val service = Robolectric.buildService(StatusNotificationService::class.java).create()
        service.startCommand(0, 1)

        // Choosing a metric asks for a repost, seen as another start of the service.
        compose.onNodeWithText("🔋 電池電量 (%)").performClick()
        assertEquals(StatusNotificationService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        service.startCommand(0, 2)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        fun posted() = notifications.allNotifications.singleOrNull()
        // The title follows the battery level of 64 sent in openSettings, posted with the small
        // layout.
        awaitTrue { posted()?.extras?.getString(Notification.EXTRA_TITLE) == "64%" }
        assertEquals(R.layout.layout_notification_small, posted()!!.contentView.layoutId)

        // This style switches the posted notification to the MediaStyle template.
        compose.onNodeWithText("頂部微型膠囊 (鎖定畫面常駐)").performClick()
        service.startCommand(0, 3)
        awaitTrue { posted()?.extras?.getString(Notification.EXTRA_TEMPLATE) == Notification.MediaStyle::class.java.name }

        // Switching off stops the service; destroying it then leaves no notification.
        switchBeside("啟用通知欄即時監控").performClick()
        assertEquals(StatusNotificationService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
        service.destroy()
        assertTrue(notifications.allNotifications.isEmpty())
        // The metric chosen earlier stays stored after the service stops.
        assertEquals(CapsulePreviewMetric.BATTERY_LEVEL, storedSettings().capsulePreviewMetric)
    }

    @Test
    fun storedSettingsFallBackAndUnknownKeysChangeNothing() {
        resetAppState()
        // Writes names that match no theme or unit; commit is synchronous, so the repository built
        // next reads them.
        app.getSharedPreferences("device_kit_settings", Context.MODE_PRIVATE).edit()
            .putString("theme", "RETIRED_THEME").putString("temp_unit", "KELVIN").commit()
        val repo = SettingsRepository(app)
        // An unknown theme name falls back to MONOCHROME_DARK.
        assertEquals(AppTheme.MONOCHROME_DARK, repo.settings.value.theme)
        val before = repo.settings.value
        // Keys that match no item change neither the in-memory settings nor the stored ones.
        repo.setCapsuleItem("fps", false)
        repo.setWidgetItem("ping", false)
        repo.toggleCard("wifi", false)
        assertEquals(before, repo.settings.value)
        assertEquals(before, storedSettings())
    }
}
