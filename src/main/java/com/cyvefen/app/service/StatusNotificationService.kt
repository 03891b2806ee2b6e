/*
 * Runs as a foreground service. On every start command it replaces any running loop with a new one
 * that reads device stats and settings and reposts the notification. The placeholder from
 * startForeground and every rebuilt notification share one id, so each post replaces the last
 * instead of adding another. build turns one stats snapshot into one of two forms, chosen by the
 * stored notification style: a media-style notification, or one with small and big custom layouts.
 */
package com.cyvefen.app.service

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.IBinder
import android.widget.RemoteViews
import com.cyvefen.app.R
import com.cyvefen.app.data.model.AppSettings
import com.cyvefen.app.data.model.CapsulePreviewMetric
import com.cyvefen.app.data.model.DeviceStats
import com.cyvefen.app.data.model.NotificationStyle
import com.cyvefen.app.utils.UnitFormatter
import com.cyvefen.app.widget.WidgetUpdateHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/**
 * The ongoing status notification, shown while the notification capsule is enabled: its title is
 * the chosen capsule metric's value, reposted every refresh interval and at once on each start
 * command; it goes with the service.
 */
class StatusNotificationService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loop: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // Posts a placeholder under NOTIFICATION_ID first; the loop's first notify swaps in the
        // real content under that same id.
        startForeground(NOTIFICATION_ID, foregroundNotification(this, CHANNEL_ID, "Status"))
        // Cancelling the old loop before launching keeps one loop per service. The new loop posts
        // at once, which is how a changed setting reaches the notification immediately.
        loop?.cancel()
        loop = scope.launch {
            while (isActive) {
                val (stats, settings) = WidgetUpdateHelper.readDeviceStats(this@StatusNotificationService)
                getSystemService(NotificationManager::class.java)!!.notify(NOTIFICATION_ID, build(stats, settings))
                // The interval is taken from the settings read in this pass, so a changed refresh
                // interval applies from the next wait.
                delay(settings.refreshIntervalMs)
            }
        }
        // START_STICKY asks the system to recreate the service after it is killed; the intent is
        // never read, so a null intent on restart behaves the same.
        return START_STICKY
    }

    override fun onDestroy() {
        // The loop is cancelled first, then the notification is removed together with the
        // foreground state.
        scope.cancel()
        stopForeground(STOP_FOREGROUND_REMOVE)
        super.onDestroy()
    }

    private fun build(stats: DeviceStats, settings: AppSettings): Notification {
        val unit = settings.temperatureUnit
        // Falls back to the battery temperature when no device temperature is known.
        val temp = UnitFormatter.formatTemperature(stats.deviceTemperature ?: stats.battery.temperatureCelsius, unit)
        val speed = UnitFormatter.formatSpeed(stats.network.downloadSpeedBps).let { "${it.first} ${it.second}" }
        val upload = UnitFormatter.formatSpeed(stats.network.uploadSpeedBps).let { "${it.first} ${it.second}" }
        // toInt truncates, so 57.9 percent CPU shows as "57%"; RAM usage and refresh rate are cut
        // the same way.
        val cpu = "${stats.cpu.usagePercentage.toInt()}%"
        val battery = "${stats.battery.level}%"
        val ram = "${stats.memory.usagePercentage.toInt()}%"
        val fps = "${stats.display.refreshRateHz.toInt()} Hz"
        // The when covers every CapsulePreviewMetric value, so adding a new value will not compile
        // until it gets a branch here.
        val title = when (settings.capsulePreviewMetric) {
            CapsulePreviewMetric.PING -> "${stats.network.pingMs ?: "--"} ms"
            CapsulePreviewMetric.DOWNLOAD_SPEED -> speed
            CapsulePreviewMetric.TEMPERATURE -> temp
            CapsulePreviewMetric.CPU_USAGE -> cpu
            CapsulePreviewMetric.BATTERY_LEVEL -> battery
            CapsulePreviewMetric.RAM_USAGE -> ram
            CapsulePreviewMetric.REFRESH_RATE -> fps
        }
        // setOnlyAlertOnce keeps each repost under the same id from sounding or vibrating again.
        val builder = Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_tile_monitor)
            .setContentTitle(title)
            .setContentText("CPU $cpu · $battery · $temp · ↓ $speed")
            .setOngoing(true)
            .setOnlyAlertOnce(true)
        // Any style other than MEDIA_PLAYER falls through to the custom layouts below.
        if (settings.notificationStyle == NotificationStyle.MEDIA_PLAYER) {
            return builder.setStyle(Notification.MediaStyle()).build()
        }
        // The collapsed layout carries four values; the expanded one below adds upload speed, RAM
        // usage and refresh rate.
        val small = RemoteViews(packageName, R.layout.layout_notification_small).apply {
            setTextViewText(R.id.tv_val_cpu, cpu)
            setTextViewText(R.id.tv_val_battery, battery)
            setTextViewText(R.id.tv_val_temp, temp)
            setTextViewText(R.id.tv_val_speed, speed)
        }
        val big = RemoteViews(packageName, R.layout.layout_notification_big).apply {
            setTextViewText(R.id.notif_big_cpu_val, cpu)
            setTextViewText(R.id.notif_big_battery_val, battery)
            setTextViewText(R.id.notif_big_temp_val, temp)
            setTextViewText(R.id.notif_big_net_down, "↓ $speed")
            setTextViewText(R.id.notif_big_net_up, "↑ $upload")
            setTextViewText(R.id.notif_big_ram_val, ram)
            setTextViewText(R.id.notif_big_fps_val, fps)
        }
        return builder.setStyle(Notification.DecoratedCustomViewStyle())
            .setCustomContentView(small)
            .setCustomBigContentView(big)
            .build()
    }

    companion object {
        /**
         * Same id as the channel created by foregroundNotification, so reposted notifications keep
         * its low importance.
         */
        private const val CHANNEL_ID = "status_capsule"
        /**
         * Differs from WidgetUpdateService's 1001, so the two services' notifications never
         * replace each other.
         */
        private const val NOTIFICATION_ID = 1002
    }
}
