/*
 * Groups mobile and Wi-Fi byte counts for today, week and month, plus a usage-access permission
 * flag.
 */
package com.cyvefen.app.data.model

/**
 * Combined totals exist only for today and month, not week.
 */
data class DataUsageStats(
    val hasUsageAccessPermission: Boolean = false,
    val mobileTodayBytes: Long = 0L,
    val mobileWeekBytes: Long = 0L,
    val mobileMonthBytes: Long = 0L,
    val wifiTodayBytes: Long = 0L,
    val wifiWeekBytes: Long = 0L,
    val wifiMonthBytes: Long = 0L,
    val totalTodayBytes: Long = 0L,
    val totalMonthBytes: Long = 0L
)
