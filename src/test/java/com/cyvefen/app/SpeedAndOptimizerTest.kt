/*
 * Robolectric tests of the speed tab and the memory optimizer. Most run through MainActivity's
 * stored content in the compose rule, and one runs a bare SpeedTestManager. Each speed test binds
 * its own server, either a SpeedTestServer or a one-request ServerSocket, to the port taken from
 * cyvefen.speedtest.host, and reads the result from testState once the run ends. openSpeedTab must
 * come before runSpeedTest, because the start button is looked up on that tab. Memory readings go
 * through Robolectric's ActivityManager shadow, set before launch and again after each click.
 */
package com.cyvefen.app

import android.app.ActivityManager
import android.content.Context
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.cyvefen.app.data.SpeedTestManager
import com.cyvefen.app.data.SpeedTestPhase
import com.cyvefen.app.data.SpeedTestResult
import com.cyvefen.app.ui.components.NavTab
import java.net.InetAddress
import java.net.ServerSocket
import java.util.Locale
import kotlin.concurrent.thread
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

    /**
     * Waits up to 30 s for COMPLETED or ERROR, and waitUntil throws if neither comes; the last
     * state is returned either way for the caller to check.
     */
    private fun runSpeedTest(activity: MainActivity): SpeedTestResult {
        compose.onNodeWithText("開始測速").performClickAction()
        val state = activity.deviceViewModel.speedTestManager.testState
        compose.waitUntil(30_000) { state.value.phase == SpeedTestPhase.COMPLETED || state.value.phase == SpeedTestPhase.ERROR }
        return state.value
    }

    /**
     * A server on the test port that takes the latency probes, answers the first HTTP request with
     * a short download only if told to, and then stops listening, so what follows is refused.
     */
    private fun oneRequestServer(serveDownload: Boolean) = ServerSocket(port, 50, InetAddress.getByName("127.0.0.1")).also { listener ->
        thread(isDaemon = true) {
            // A probe that connects and sends nothing reads null, and only its own socket closes,
            // so probes keep being accepted until a request line arrives; that request is the only
            // one handled.
            while (true) listener.accept().use { socket ->
                socket.getInputStream().bufferedReader().readLine() ?: return@use
                if (serveDownload) socket.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nDATA".toByteArray())
                listener.close()
                return@thread
            }
        }
    }

    @Test
    fun speedTestMeasuresTheLocalServer() {
        val server = SpeedTestServer(port)
        try {
            val activity = openSpeedTab()
            val result = runSpeedTest(activity)
            // The paced download runs the whole 5 s window: its rate is what the server sent in it,
            // about 13 Mbps; loopback uploads run far faster.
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
    fun speedTestFailsWithoutTheServer() {
        // Nothing listens on the port, so every connect is refused; the run must still end in
        // ERROR with ping left at 0.
        val result = runSpeedTest(openSpeedTab())
        assertEquals(SpeedTestPhase.ERROR, result.phase)
        assertEquals(0, result.pingMs)
        compose.onNodeWithText("測速失敗: 網路逾時").assertExists()
    }

    @Test
    fun aFailedDownloadOrUploadEndsTheTestInError() {
        // One activity serves both rounds, because the rule's content can be set only once per
        // test.
        val activity = openSpeedTab()
        // With false, the download request gets no reply, so the download fails; with true, it
        // gets four bytes, the listener closes and the upload is refused.
        for (serveDownload in listOf(false, true)) {
            val listener = oneRequestServer(serveDownload)
            activity.deviceViewModel.speedTestManager.reset()
            try {
                val result = runSpeedTest(activity)
                assertEquals(SpeedTestPhase.ERROR, result.phase)
                // Nothing measured stays 0: the download when it failed, else the upload.
                assertEquals(0f, if (serveDownload) result.uploadMbps else result.downloadMbps)
            } finally {
                listener.close()
            }
        }
    }

    @Test
    fun startTestIsIgnoredWhileATestRunsAndResetLeavesItIdle() {
        val server = SpeedTestServer(port)
        try {
            val manager = SpeedTestManager()
            val testState = manager.testState
            manager.startTest()
            while (testState.value.phase != SpeedTestPhase.TESTING_DOWNLOAD) Thread.sleep(10)
            manager.startTest()
            assertNotEquals(SpeedTestPhase.TESTING_PING, testState.value.phase)

            // A reset during the download, or between the latency samples, cancels the run; it
            // stays idle.
            for (phase in listOf(SpeedTestPhase.TESTING_DOWNLOAD, SpeedTestPhase.TESTING_PING)) {
                // On the first pass the first run is still downloading; after its reset the state
                // is IDLE, so the second pass starts a new run and catches it in its ping phase.
                if (testState.value.phase == SpeedTestPhase.IDLE) manager.startTest()
                while (testState.value.phase != phase) Thread.sleep(10)
                manager.reset()
                // Gives a cancelled run time to post a late update; the state must still equal a
                // fresh SpeedTestResult.
                Thread.sleep(300)
                assertEquals(SpeedTestResult(), testState.value)
            }
        } finally {
            server.stop()
        }
    }

    @Test
    fun optimizerReportsTheRealDropInUsedMemory() {
        val activityManager = RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        shadowOf(activityManager).setMemoryInfo(memory(totalMb = 8192, availMb = 2048))
        val activity = openSpeedTab()
        // A drop of 1024 MB, then a rise of 32 MB: nothing freed, and the new usage shown.
        for ((availMb, message, percent) in listOf(
            Triple(3072L, "優化完成！已為系統釋放 1024 MB 記憶體空間", "62.5%"),
            Triple(3040L, "優化完成！已為系統釋放 0 MB 記憶體空間", "62.9%"),
        )) {
            compose.onNodeWithText("一鍵深度加速").performClickAction()
            // Set after the click, so the optimizer's later reading sees it. 3072 MB free means
            // 5120 MB used, 1024 less than 6144, which is 62.5% of 8192. Then 3040 free means 5152
            // used, a 32 MB rise reported as 0 freed, and 5152 / 8192 = 62.89%, shown as 62.9%.
            shadowOf(activityManager).setMemoryInfo(memory(totalMb = 8192, availMb = availMb))
            compose.waitUntil(5_000) { !activity.deviceViewModel.memoryOptimizer.state.value.isOptimizing }

            compose.onNodeWithText(message).assertExists()
            compose.onNodeWithText(percent).assertExists()
            assertEquals(8192L - availMb, activity.deviceViewModel.memoryOptimizer.state.value.usedRamMb)
        }
    }

    private fun memory(totalMb: Long, availMb: Long) = ActivityManager.MemoryInfo().apply {
        // Shifting left by 20 turns MB into bytes: 8192 becomes 8,589,934,592.
        totalMem = totalMb shl 20
        availMem = availMb shl 20
    }
}
