/*
 * Totals device-wide mobile and Wi-Fi traffic for today, the current week and the current month
 * through NetworkStatsManager, and publishes the result as a DataUsageStats StateFlow. Each
 * updateDataUsage call first checks usage access and the service, then derives three local-time
 * window starts from one Calendar. It runs six summary queries that all end now, and stores the
 * combined stats.
 */
package com.cyvefen.app.data.repository

import android.app.usage.NetworkStatsManager
import android.content.Context
import android.net.ConnectivityManager
import com.cyvefen.app.data.model.DataUsageStats
import com.cyvefen.app.utils.PermissionUtils
import java.util.Calendar
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class DataUsageRepository(private val context: Context) {

    /**
     * Cast with as?, so a missing service leaves this null and updateDataUsage takes its
     * no-permission branch.
     */
    private val networkStatsManager =
        context.getSystemService(Context.NETWORK_STATS_SERVICE) as? NetworkStatsManager

    private val _dataUsageStats = MutableStateFlow(DataUsageStats())
    val dataUsageStats: StateFlow<DataUsageStats> = _dataUsageStats.asStateFlow()

    fun updateDataUsage(): DataUsageStats {
        // Without usage access or the service, stats are published with hasUsageAccessPermission = false
        // and every byte count at its default.
        if (!PermissionUtils.hasUsageStatsPermission(context) || networkStatsManager == null) {
            val stats = DataUsageStats(hasUsageAccessPermission = false)
            _dataUsageStats.value = stats
            return stats
        }

        val calendar = Calendar.getInstance()
        val endTime = calendar.timeInMillis

        // Today
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        val todayStart = calendar.timeInMillis

        // Weekly
        calendar.set(Calendar.DAY_OF_WEEK, calendar.firstDayOfWeek)
        val weekStart = calendar.timeInMillis

        // Monthly
        calendar.timeInMillis = todayStart
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        val monthStart = calendar.timeInMillis

        val todayMobile = queryDeviceUsage(ConnectivityManager.TYPE_MOBILE, todayStart, endTime)
        val weeklyMobile = queryDeviceUsage(ConnectivityManager.TYPE_MOBILE, weekStart, endTime)
        val monthlyMobile = queryDeviceUsage(ConnectivityManager.TYPE_MOBILE, monthStart, endTime)

        val todayWifi = queryDeviceUsage(ConnectivityManager.TYPE_WIFI, todayStart, endTime)
        val weeklyWifi = queryDeviceUsage(ConnectivityManager.TYPE_WIFI, weekStart, endTime)
        val monthlyWifi = queryDeviceUsage(ConnectivityManager.TYPE_WIFI, monthStart, endTime)

        val stats = DataUsageStats(
            hasUsageAccessPermission = true,
            mobileTodayBytes = todayMobile,
            mobileWeekBytes = weeklyMobile,
            mobileMonthBytes = monthlyMobile,
            wifiTodayBytes = todayWifi,
            wifiWeekBytes = weeklyWifi,
            wifiMonthBytes = monthlyWifi,
            totalTodayBytes = todayMobile + todayWifi,
            totalMonthBytes = monthlyMobile + monthlyWifi
        )

        _dataUsageStats.value = stats
        return stats
    }

    private fun queryDeviceUsage(networkType: Int, startTime: Long, endTime: Long): Long {
        return try {
            val bucket = networkStatsManager?.querySummaryForDevice(networkType, null, startTime, endTime) ?: return 0L
            // Bytes received plus bytes sent over the whole window are summed; any exception gives
            // 0, so a failed query reads the same as no traffic.
            bucket.rxBytes + bucket.txBytes
        } catch (e: Exception) {
            0L
        }
    }
}
