package com.cyvefen.app

import android.app.ActivityManager
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvefen.app.data.SpeedTestManager
import com.cyvefen.app.data.SpeedTestPhase
import com.cyvefen.app.ui.components.NavTab
import java.util.Locale
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import speedtest.SpeedTestServer

@RunWith(RobolectricTestRunner::class)
class SpeedAndOptimizerTest {
    @get:Rule
    val compose = createComposeRule()

    private val port = System.getProperty("cyvefen.speedtest.host").substringAfterLast(':').toInt()

    private fun openSpeedTab(): MainActivity {
        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        compose.onNodeWithContentDescription(NavTab.SPEED.titleZh).performClick()
        return activity
    }

    private fun runSpeedTest(activity: MainActivity): com.cyvefen.app.data.SpeedTestResult {
        compose.onNodeWithText("開始測速").performClickAction()
        val state = activity.deviceViewModel.speedTestManager.testState
        compose.waitUntil(30_000) { state.value.phase == SpeedTestPhase.COMPLETED }
        return state.value
    }

    @Test
    fun speedTestMeasuresTheLocalServer() {
        val server = SpeedTestServer(port)
        try {
            val activity = openSpeedTab()
            val result = runSpeedTest(activity)
            // The paced download runs the whole 5 s window: its rate is what the server sent in it,
            // below the simulated 41 to 84 Mbps; loopback uploads run far above the simulated 20 to 42.
            val sentMbps = server.bytesSent.get() * 8 / 5_000_000f
            assertEquals(sentMbps, result.downloadMbps, sentMbps * 0.25f)
            assertTrue(result.downloadMbps < 20f && result.uploadMbps > 100f && server.bytesReceived.get() > 0)
            assertTrue(result.pingMs >= 1 && result.jitterMs >= 1)
            compose.onNodeWithText(String.format(Locale.US, "%.1f Mbps", result.downloadMbps)).assertExists()
            compose.onNodeWithText("Ping: ${result.pingMs} ms").assertExists()
            compose.onNodeWithText("測速完成").assertExists()
        } finally {
            server.stop()
        }
    }

    @Test
    fun speedTestFallsBackAndStillEndsWithoutTheServer() {
        val result = runSpeedTest(openSpeedTab())
        // Simulated: pings of 25 to 39 ms, a download of 45 to 80 Mbps give or take 4.
        assertTrue(result.pingMs in 25..39 && result.downloadMbps in 41f..84f)
    }

    @Test
    fun startTestIsIgnoredWhileATestRuns() {
        val manager = SpeedTestManager()
        manager.startTest()
        val testState = manager.testState
        while (testState.value.phase != SpeedTestPhase.TESTING_DOWNLOAD) Thread.sleep(10)
        manager.startTest()
        assertNotEquals(SpeedTestPhase.TESTING_PING, testState.value.phase)
        manager.reset()
    }

    @Test
    fun optimizerReportsTheRealDropInUsedMemory() {
        val activityManager = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setMemoryInfo(memory(totalMb = 8192, availMb = 2048))
        val activity = openSpeedTab()
        compose.onNodeWithText("一鍵深度加速").performClickAction()
        shadowOf(activityManager).setMemoryInfo(memory(totalMb = 8192, availMb = 3072))
        compose.waitUntil(5_000) { !activity.deviceViewModel.memoryOptimizer.state.value.isOptimizing }

        compose.onNodeWithText("優化完成！已為系統釋放 1024 MB 記憶體空間").assertExists()
        compose.onNodeWithText("62.5%").assertExists()
        assertEquals(5120L, activity.deviceViewModel.memoryOptimizer.state.value.usedRamMb)
    }

    private fun memory(totalMb: Long, availMb: Long) = ActivityManager.MemoryInfo().apply {
        totalMem = totalMb shl 20
        availMem = availMb shl 20
    }
}
