/*
 * Checks the detail screens that open from dashboard cards: the live value with maximum, minimum
 * and average, the time window choice, panning back by slider and by drag, and the cap on stored
 * samples. Each history sample comes from one view model read. The tests therefore set inputs such
 * as battery level and traffic counters between ticks, and count nodes by exact text to check the
 * figures.
 */
package com.cyvefen.app

import android.app.ActivityManager
import android.content.Context
import android.os.Looper
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.unit.dp
import com.cyvefen.app.data.model.CpuStats
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.repository.TelemetryHistoryRepository
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowTrafficStats

@RunWith(RobolectricTestRunner::class)
class MetricDetailTest {
    @get:Rule
    val compose = createComposeRule()

    private val app = RuntimeEnvironment.getApplication()

    private fun launch(): MainActivity {
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        // Waits for the first sample, the read made as the view model starts; the size check
        // expects history to be empty before launch.
        awaitStats(activity) { TelemetryHistoryRepository.getInstance().historyFlow.value.size == 1 }
        return activity
    }

    /** One refresh tick of the view model, at the default 1 s interval. */
    private fun tick(activity: MainActivity) {
        val samples = TelemetryHistoryRepository.getInstance().historyFlow.value.size
        // The loop's delay runs on the main looper clock, so advancing it ends the wait; the read
        // itself runs on IO, hence the wait that follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        awaitStats(activity) { TelemetryHistoryRepository.getInstance().historyFlow.value.size == samples + 1 }
    }

    /** Scrolls the dashboard to a card and clicks it. */
    private fun openCard(title: String) {
        compose.onNode(hasScrollToIndexAction()).performScrollToNode(hasText(title))
        compose.onNodeWithText(title).performClickAction()
    }

    /**
     * Matches whole texts only and gives 0 when none exist, so an absent value counts instead of
     * failing.
     */
    private fun count(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().size

    /**
     * The history slider is the one node with SetProgress, and its value is the offset in seconds;
     * onNode fails if a second such node appears.
     */
    private fun pan(seconds: Float) = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress))
        .performSemanticsAction(SemanticsActions.SetProgress) { it(seconds) }

    @Test
    fun batteryCardOpensItsDetailWithLiveValueAndHistory() {
        sendBattery(60)
        val activity = launch()
        sendBattery(70)
        tick(activity)
        sendBattery(80)
        tick(activity)

        openCard("電池狀態與功率")
        // Current and maximum 80, minimum 60, average 70.
        assertEquals(listOf(2, 1, 1), listOf(count("80%"), count("60%"), count("70%")))

        // The battery opens on the hour, where there is nothing to pan; 60 s leaves 3540 s to pan.
        compose.onNodeWithText("歷史回放導航").assertDoesNotExist()
        compose.onNodeWithText("60 秒").performClick()
        compose.onNodeWithText("即時 (無偏移)").assertExists()
        // Each label gives the raw offset, then minutes and seconds: 125 s is 2 × 60 + 5.
        for ((seconds, label) in listOf(45f to "-45s (-45秒前)", 120f to "-120s (-2分前)", 125f to "-125s (-2分5秒前)")) {
            pan(seconds)
            compose.onNodeWithText(label).assertExists()
        }
        // The click restores the label shown before any pan.
        compose.onNodeWithText("回到現在").performClick()
        compose.onNodeWithText("即時 (無偏移)").assertExists()

        compose.onNodeWithContentDescription("返回").performClick()
        compose.onNodeWithText("Device Box").assertExists()
    }

    @Test
    fun networkAndRamDetailsReadTheirOwnHistory() {
        ShadowTrafficStats.setTotalRxBytes(1000)
        ShadowTrafficStats.setTotalTxBytes(1000)
        val memory = ActivityManager.MemoryInfo().apply {
            // 8 GiB total and 3 GiB available, so 5 GiB is in use.
            totalMem = 8L shl 30
            availMem = 3L shl 30
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)
        try {
            val activity = launch()
            ShadowTrafficStats.setTotalRxBytes(1000 + 3 * 1024 * 1024)
            tick(activity)

            // 0 then 3072 KB/s: below 1024 K it stays in K, above it turns to M.
            openCard("即時網路與延遲")
            // The average is (0 + 3072) / 2 = 1536 K, shown as 1.5M; 3.0M appears twice, as the
            // current value and the maximum.
            assertEquals(listOf(2, 1, 1), listOf(count("3.0M"), count("0K"), count("1.5M")))
            compose.onNodeWithContentDescription("返回").performClick()

            openCard("RAM 記憶體")
            // Memory stays constant, so 5.00G is the current value, maximum, minimum and average.
            assertEquals(4, count("5.00G"))
        } finally {
            // Set back even when an assertion fails, since these counters are static.
            ShadowTrafficStats.setTotalRxBytes(0)
            ShadowTrafficStats.setTotalTxBytes(0)
        }
    }

    @Test
    fun draggingTheChartPansThroughTheWholeDrag() {
        launch()
        openCard("RAM 記憶體")
        val slider = compose.onNode(SemanticsMatcher.keyIsDefined(SemanticsActions.SetProgress)).fetchSemanticsNode().boundsInRoot
        var expectedSeconds = 0f
        // Ten steps of 30 px to the right, from the middle of the chart just above the slider.
        compose.onRoot().performTouchInput {
            // Starts 160dp above the slider so the drag lands on the chart rather than the slider.
            down(Offset(centerX, slider.top - 160.dp.toPx()))
            // 300 px in all; for example, with a 900 px slider and an 18 px slop, (300 − 18) × 60
            // / 900 = 18.8 s.
            repeat(10) { moveBy(Offset(30f, 0f)) }
            up()
            // The chart is as wide as the slider; 60 s span its width, and the touch slop is not a pan.
            expectedSeconds = (300f - viewConfiguration.touchSlop) * 60f / slider.width
        }
        // The offset label is the first text shaped like a minus, digits, s and more text.
        val label = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text)).fetchSemanticsNodes()
            .flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }.first { it.matches(Regex("-\\d+s .*")) }
        // The label holds whole seconds, so a tolerance of 1.5 s absorbs the rounding.
        assertEquals(expectedSeconds, label.substringAfter('-').substringBefore('s').toFloat(), 1.5f)
    }

    @Test
    fun historyKeepsTheNewest3600Points() {
        resetAppState()
        val history = TelemetryHistoryRepository.getInstance()
        // 3601 samples with CPU usage 1 to 3601 exceed the 3600 cap by one.
        for (i in 1..3601) history.addSample(DeviceStats(cpu = CpuStats(usagePercentage = i.toFloat())))
        val points = history.historyFlow.value
        assertEquals(3600, points.size)
        // The oldest sample, 1, is dropped, and order stays oldest first.
        assertEquals(2f to 3601f, points.first().cpuUsagePercent to points.last().cpuUsagePercent)
    }
}
