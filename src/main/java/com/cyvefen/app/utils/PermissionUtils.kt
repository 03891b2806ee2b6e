/*
 * Checks through AppOpsManager whether this app's own uid and package may read usage stats; any
 * mode other than MODE_ALLOWED counts as not granted.
 */
package com.cyvefen.app.utils

import android.app.AppOpsManager
import android.content.Context
import android.os.Process

object PermissionUtils {
    /**
     * True once the user has granted this app usage access in the system settings.
     */
    fun hasUsageStatsPermission(context: Context): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager ?: return false
        val mode = appOps.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), context.packageName)
        return mode == AppOpsManager.MODE_ALLOWED
    }
}
