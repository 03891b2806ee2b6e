/*
 * Runs a foreground service whose single loop redraws all widgets, waits the stored refresh
 * interval and repeats while any widget is placed. When no widget is left, the loop ends and the
 * service stops itself. Other code uses start and stop to control it. foregroundNotification
 * supplies the quiet notification that both services show.
 */
package com.cyvefen.app.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.IBinder
import com.cyvefen.app.R
import com.cyvefen.app.data.repository.SettingsRepository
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
 * Keeps the home-screen widgets fresh: redraws them every stored refresh interval and stops itself
 * once no widget is placed.
 */
class WidgetUpdateService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var loop: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, foregroundNotification(this, CHANNEL_ID, "Widgets"))
        // A start command while the loop is still running only renews the foreground notification,
        // so loops never stack; once the loop has ended, a start launches a fresh one.
        if (loop?.isActive != true) {
            loop = scope.launch {
                // The widget check runs before the first redraw, so a start with no widget placed
                // stops the service at once.
                while (isActive && WidgetUpdateHelper.hasActiveWidgets(this@WidgetUpdateService)) {
                    WidgetUpdateHelper.triggerWidgetUpdate(this@WidgetUpdateService)
                    // Settings are read anew each pass, so a changed interval applies from the
                    // next wait.
                    delay(SettingsRepository(this@WidgetUpdateService).settings.value.refreshIntervalMs)
                }
                stopSelf()
            }
        }
        return START_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        private const val CHANNEL_ID = "widget_updates"
        private const val NOTIFICATION_ID = 1001

        fun start(context: Context) {
            context.startForegroundService(Intent(context, WidgetUpdateService::class.java))
        }

        fun stop(context: Context) {
            context.stopService(Intent(context, WidgetUpdateService::class.java))
        }
    }
}

/** The quiet notification a foreground service must show, on its own low-importance channel. */
internal fun foregroundNotification(context: Context, channelId: String, channelName: String): Notification {
    // Runs on every service start; creating a channel whose id already exists does not add a
    // second channel.
    context.getSystemService(NotificationManager::class.java)!!
        .createNotificationChannel(NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_LOW))
    return Notification.Builder(context, channelId)
        .setSmallIcon(R.drawable.ic_tile_monitor)
        .setContentTitle(context.getString(R.string.app_name))
        .setOngoing(true)
        .build()
}
