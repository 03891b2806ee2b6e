/*
 * Runs the app once from start to finish and asserts nothing. It sets battery and memory readings,
 * launches MainActivity and waits until the battery reading reaches the view model. It then visits
 * each tab and the settings screen, saving and printing each with show. The speed test must
 * complete before its screen is taken.
 */
package com.cyvefen.app

import android.app.ActivityManager
import android.content.Context
import android.os.BatteryManager
import androidx.compose.ui.graphics.toAwtImage
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import com.cyvefen.app.data.SpeedTestPhase
import com.cyvefen.app.ui.components.NavTab
import java.io.File
import javax.imageio.ImageIO
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import speedtest.SpeedTestServer

/**
 * The start example: `mvn test -Dtest=StartExample`. Robolectric, the host here, gives the device
 * readings and launches MainActivity; desktop Compose renders what its setContent holds. Each tab
 * and the settings screen are written as PNGs to target/screens, and their texts printed. The
 * speed test runs against the local stand-in server (stubs/speedtest).
 */
@RunWith(RobolectricTestRunner::class)
class StartExample {
    @get:Rule
    val compose = createComposeRule()

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Sent before launch, so the app's first battery read sees 82% and charging.
        sendBattery(82, status = BatteryManager.BATTERY_STATUS_CHARGING)
        val memory = ActivityManager.MemoryInfo().apply {
            // 8 GiB total and 3 GiB free, so 5 GiB is used.
            totalMem = 8L shl 30
            availMem = 3L shl 30
        }
        shadowOf(app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).setMemoryInfo(memory)

        val activity = launchMainActivity()
        compose.setContent { activity.content!!() }
        // Without this wait, the home screenshot could show default stats.
        awaitStats(activity) { it.battery.level == 82 }

        show("home")
        compose.onNodeWithContentDescription(NavTab.SPEED.titleZh).performClick()
        val server = SpeedTestServer(System.getProperty("cyvefen.speedtest.host").substringAfterLast(':').toInt())
        compose.onNodeWithText("開始測速").performClickAction()
        // Only COMPLETED ends the wait: a failed run makes it time out after 30 s and ends the
        // example with an exception.
        compose.waitUntil(30_000) { activity.deviceViewModel.speedTestManager.testState.value.phase == SpeedTestPhase.COMPLETED }
        server.stop()
        show("speed")
        compose.onNodeWithContentDescription(NavTab.WIDGETS.titleZh).performClick()
        show("widgets")
        // Settings is reached from the home tab, through the button described as Settings.
        compose.onNodeWithContentDescription(NavTab.HOME.titleZh).performClick()
        compose.onNodeWithContentDescription("Settings").performClick()
        show("settings")
    }

    private fun show(name: String) {
        // Lets recomposition settle so the captured frame matches the current state.
        compose.waitForIdle()
        val file = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        ImageIO.write(compose.onRoot().captureToImage().toAwtImage(), "png", file)
        // Collects every node with Text semantics, in tree order; one node may hold several
        // strings, and all are flattened into one list.
        val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text))
            .fetchSemanticsNodes().flatMap { node -> node.config[SemanticsProperties.Text].map { it.text } }
        println("== $name ($file)\n" + texts.joinToString(" | "))
    }
}
