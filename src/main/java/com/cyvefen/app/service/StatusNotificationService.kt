package com.cyvefen.app.service

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * The ongoing status notification, shown while the notification capsule is enabled.
 */
class StatusNotificationService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, foregroundNotification(this, CHANNEL_ID, "Status"))
        return START_STICKY
    }

    companion object {
        private const val CHANNEL_ID = "status_capsule"
        private const val NOTIFICATION_ID = 1002
    }
}
