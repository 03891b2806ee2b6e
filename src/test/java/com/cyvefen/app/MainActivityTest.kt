/*
 * Runs MainActivity's content in a Robolectric compose rule and checks navigation end to end. A
 * battery level of 73 is sent, and the test waits until the stats hold it. It then moves through
 * the speed, widget and home tabs by their content descriptions, opens settings, and returns
 * through the top-bar back arrow to find the dashboard still showing 73%.
 */
package com.cyvefen.app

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
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun dashboardShowsTheBatteryReadingAndNavigates() {
        sendBattery(73)
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        // Until the stats carry the sent level the dashboard shows its initial values, so the text
        // check must come after this wait.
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
