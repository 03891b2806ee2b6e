/*
 * Helpers shared by the Robolectric tests. launchMainActivityController clears the app's static
 * state and then builds MainActivity, so each test starts as a fresh process would. awaitTrue and
 * awaitStats run the main looper while polling. performClickAction fires a node's click on the
 * calling thread, and sendBattery posts the sticky battery broadcast the app reads.
 */
package com.cyvefen.app

import android.content.Intent
import android.os.BatteryManager
import android.os.Looper
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.SemanticsNodeInteraction
import com.cyvefen.app.data.model.DeviceStats
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

/**
 * Robolectric keeps one class loader for all tests, so the app's singletons would outlive the
 * application they were built with; a device starts each process with none. Choreographer frames
 * wait for the clock, so the refresh-rate tracker's per-frame callback cannot keep the main looper
 * busy forever.
 */
fun resetAppState() {
    ShadowChoreographer.setPaused(true)
    // Clears each owner's listed static fields; every owner is either an object or a companion
    // object.
    for ((owner, names) in listOf(
        com.cyvefen.app.widget.WidgetUpdateHelper to listOf("cachedSettingsRepo", "cachedBatteryRepo", "cachedCpuRepo",
            "cachedMemoryRepo", "cachedDisplayRepo", "cachedNetworkRepo", "cachedTempRepo"),
        com.cyvefen.app.data.repository.SettingsRepository to listOf("INSTANCE"),
        com.cyvefen.app.data.repository.TelemetryHistoryRepository to listOf("instance"),
        com.cyvefen.app.utils.DynamicRefreshRateTracker to listOf("instance"),
        com.cyvefen.app.utils.AppIconHelper to listOf("pendingTheme"),
        com.cyvefen.app.data.repository.TemperatureRepository to listOf("lastSmoothedCpuTemp", "lastSmoothedBatteryTemp",
            "lastSmoothedDeviceTemp", "lastKnownCpuTemp", "lastCpuReadTime"),
    )) {
        // A companion's properties are stored as static fields of its enclosing class, so the
        // lookup goes there; a plain object keeps them on its own class.
        val type = if (owner.javaClass.simpleName == "Companion") owner.javaClass.enclosingClass else owner.javaClass
        // getDeclaredField throws for a missing name. Static fields take a null receiver; a
        // primitive long gets 0L and any other field gets null, so each listed field must be a
        // long or a reference type.
        for (name in names) type.getDeclaredField(name).apply {
            isAccessible = true
            set(null, if (this.type == Long::class.javaPrimitiveType) 0L else null)
        }
    }
}

/** The sticky battery broadcast the system keeps, as a device's battery service sends it. */
fun sendBattery(level: Int, temperatureTenths: Int = 316, status: Int = BatteryManager.BATTERY_STATUS_DISCHARGING) =
    RuntimeEnvironment.getApplication().sendStickyBroadcast(
        Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, level)
            .putExtra(BatteryManager.EXTRA_SCALE, 100)
            .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperatureTenths)
            .putExtra(BatteryManager.EXTRA_STATUS, status)
    )

/** Builds MainActivity as the launcher would. */
fun launchMainActivityController(): ActivityController<MainActivity> {
    // Cleared before building, so the singletons are rebuilt for this test's application.
    resetAppState()
    // setup takes the activity through create, start and resume until it is visible.
    return Robolectric.buildActivity(MainActivity::class.java).setup()
}

fun launchMainActivity(): MainActivity = launchMainActivityController().get()

/** Runs the main looper, where background work hands its results, until the condition holds. */
fun awaitTrue(condition: () -> Boolean) {
    // Up to 300 passes with 20 ms sleeps, about 6 s plus looper work. The looper runs before each
    // check, so posted results are seen at once.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return
        Thread.sleep(20)
    }
    throw AssertionError("condition never held")
}

fun awaitStats(activity: MainActivity, done: (DeviceStats) -> Boolean) = awaitTrue { done(activity.deviceViewModel.deviceStats.value) }

/**
 * Clicks a card or button on a tab through its own click action. A tap at the node's centre could
 * land on the floating bottom bar that overlays the tab, wherever the machine's fonts put the node.
 * It runs on this thread, the main looper's, as an injected tap does (performSemanticsAction would
 * run it on the AWT thread, which has no looper for a Toast).
 */
fun SemanticsNodeInteraction.performClickAction() {
    // fetchSemanticsNode throws unless exactly one node matches, and the lookup throws if that
    // node has no OnClick action; the Boolean the action returns is dropped.
    fetchSemanticsNode().config[SemanticsActions.OnClick].action!!()
}
