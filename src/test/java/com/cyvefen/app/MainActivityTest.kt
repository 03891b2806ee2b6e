package com.cyvefen.app

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvefen.app.ui.components.NavTab
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun dashboardShowsTheBatteryReadingAndNavigates() {
        RuntimeEnvironment.getApplication().sendStickyBroadcast(
            Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 73)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
        )
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        awaitStats(activity) { it.battery.level == 73 }

        compose.onNodeWithText("73%").assertExists()
        compose.onNodeWithContentDescription(NavTab.SPEED.titleZh).performClick()
        compose.onNodeWithText("開始測速").assertExists()
        compose.onNodeWithContentDescription(NavTab.WIDGETS.titleZh).performClick()
        compose.onNodeWithContentDescription(NavTab.HOME.titleZh).performClick()
        compose.onNodeWithContentDescription("Settings").performClick()
        compose.onNodeWithText("English").assertExists()
        // The settings back arrow has no description: it is the clickable node in the top bar.
        val back = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().first { it.boundsInRoot.width > 0f && it.boundsInRoot.bottom <= 64f }
        compose.onNode(SemanticsMatcher("back arrow") { it.id == back.id }).performClick()
        compose.onNodeWithText("73%").assertExists()
    }
}

/**
 * Builds MainActivity as the launcher would. Choreographer frames wait for the clock, so the
 * refresh-rate tracker's per-frame callback cannot keep the main looper busy forever.
 */
fun launchMainActivity(): MainActivity {
    ShadowChoreographer.setPaused(true)
    return Robolectric.buildActivity(MainActivity::class.java).setup().get()
}

/** Runs the main looper, where the view model's reads resume, until the published stats match. */
fun awaitStats(activity: MainActivity, done: (com.cyvefen.app.data.model.DeviceStats) -> Boolean) {
    repeat(200) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done(activity.deviceViewModel.deviceStats.value)) return
        Thread.sleep(20)
    }
    throw AssertionError("stats never matched: ${activity.deviceViewModel.deviceStats.value}")
}
