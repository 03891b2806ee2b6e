/*
 * Samples network throughput, connection type, Wi-Fi and cellular details, and a TCP-connect
 * latency probe, and publishes each snapshot through networkStats. Rates come from TrafficStats
 * deltas between successive updateNetworkStats calls, so the caller's polling interval sets the
 * measurement window, while the peaks and 30-entry histories accumulate across calls. Latency runs
 * separately: triggerPingProbe launches an IO coroutine that writes volatile ping, jitter and
 * stability fields. Each snapshot copies whatever the latest finished probe left, so those values
 * can trail the traffic figures. A probe starts at construction and again on any connected update
 * when none is running.
 */
package com.cyvefen.app.data.repository

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.TrafficStats
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import android.os.SystemClock
import android.telephony.TelephonyManager
import com.cyvefen.app.data.SpeedTestEndpoints
import com.cyvefen.app.data.model.NetworkStatsData
import java.net.Inet4Address
import java.net.NetworkInterface
import java.net.Socket
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * [網路儀表緩存] 提供即時的下載/上傳頻寬、IP、Wi-Fi SSID、訊號強度、蜂窩訊號世代以及互聯網即時延遲與抖動的探測與監聽。
 */
class NetworkRepository(private val context: Context) {

    private val connectivityManager =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * This manager is nullable; when it is absent, the WifiManager fallback in extractWifiDetails
     * has nothing to read.
     */
    private val wifiManager =
        context.applicationContext.getSystemService(Context.WIFI_SERVICE) as? WifiManager
    private val telephonyManager =
        context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager

    private val _networkStats = MutableStateFlow(NetworkStatsData())
    val networkStats: StateFlow<NetworkStatsData> = _networkStats.asStateFlow()

    // 上次總流量與時間戳
    private var lastRxBytes = TrafficStats.getTotalRxBytes()
    private var lastTxBytes = TrafficStats.getTotalTxBytes()
    /**
     * These baselines are taken at construction, so the first update measures traffic since the
     * repository was created.
     */
    private var lastTimestampMs = SystemClock.elapsedRealtime()

    // 歷史資料圖表緩存
    private val downloadHistoryQueue = ArrayDeque<Long>(30)
    /**
     * The 30 here is only the initial capacity; updateNetworkStats trims each queue to its newest
     * 30 samples.
     */
    private val uploadHistoryQueue = ArrayDeque<Long>(30)

    // 速率峰值紀錄
    private var peakDownloadBps = 0L
    /**
     * Peaks only ever rise in this class and are reported with each snapshot.
     */
    private var peakUploadBps = 0L

    // 互聯網連線品質追蹤緩衝 (Ping & Jitter)
    private val recentPings = mutableListOf<Int>()
    // Written by the probe on an IO thread and read by each snapshot, so they are volatile.
    @Volatile private var currentPing: Int? = null
    @Volatile private var currentJitter: Int? = null
    @Volatile private var currentStabilityScore = 100
    @Volatile private var currentStabilityRating = "極佳"
    /**
     * This guard keeps probe coroutines from stacking and is cleared in the probe's finally block.
     */
    @Volatile private var isPingRunning = false

    /**
     * SupervisorJob stops one failed probe from cancelling the scope, and the IO dispatcher suits
     * the blocking socket connect.
     */
    private val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())

    init {
        // 初始化時觸發第一次 Ping 探測
        triggerPingProbe()
    }

    /**
     * 更新同步當前網路介面、流量與狀態快照。
     */
    @Suppress("DEPRECATION")
    fun updateNetworkStats(): NetworkStatsData {
        val currentRxBytes = TrafficStats.getTotalRxBytes()
        val currentTxBytes = TrafficStats.getTotalTxBytes()
        val nowMs = SystemClock.elapsedRealtime()

        // Elapsed seconds since the previous call, measured on the monotonic clock so that
        // wall-clock changes don't distort the rates.
        val timeDiffSec = (nowMs - lastTimestampMs).toDouble() / 1000.0

        var downSpeed = 0L
        var upSpeed = 0L

        // A non-positive counter (TrafficStats reports -1 when unsupported) or zero elapsed time
        // leaves both speeds at 0.
        if (timeDiffSec > 0 && lastRxBytes > 0 && lastTxBytes > 0) {
            val rxDiff = currentRxBytes - lastRxBytes
            val txDiff = currentTxBytes - lastTxBytes
            // Speed is in bytes per second: for example, 3,000,000 bytes received over 2.0 s gives
            // 1,500,000. A negative delta, as after a counter reset, is reported as 0.
            downSpeed = if (rxDiff >= 0) (rxDiff / timeDiffSec).toLong() else 0L
            upSpeed = if (txDiff >= 0) (txDiff / timeDiffSec).toLong() else 0L
        }

        // The baselines advance on every call, even when the speeds were forced to 0, so the next
        // call measures only its own interval.
        lastRxBytes = currentRxBytes
        lastTxBytes = currentTxBytes
        lastTimestampMs = nowMs

        // 記錄峰值
        if (downSpeed > peakDownloadBps) peakDownloadBps = downSpeed
        if (upSpeed > peakUploadBps) peakUploadBps = upSpeed

        // 更新歷史緩衝
        if (downloadHistoryQueue.size >= 30) downloadHistoryQueue.removeFirst()
        // The oldest sample is dropped before appending, which keeps each history at no more than
        // 30 entries in chronological order.
        downloadHistoryQueue.addLast(downSpeed)
        if (uploadHistoryQueue.size >= 30) uploadHistoryQueue.removeFirst()
        uploadHistoryQueue.addLast(upSpeed)

        // 解析網域連線狀態
        val activeNetwork = connectivityManager.activeNetwork
        // With no active network the capabilities come back null, and the snapshot stays
        // disconnected.
        val capabilities = connectivityManager.getNetworkCapabilities(activeNetwork)

        var isConnected = false
        var connectionType = "未連線"
        var isWifi = false
        var isCellular = false
        var wifiSsid: String? = null
        var wifiRssi: Int? = null
        var wifiLinkSpeed: Int? = null
        var cellGeneration: String? = null

        // Only networks that advertise internet capability count as connected; all others keep the
        // 未連線 label.
        if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
            isConnected = true
            // Branches are tested in order, so a network that reports several transports takes the
            // first matching label: Wi-Fi, then cellular, Ethernet and VPN.
            when {
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> {
                    isWifi = true
                    connectionType = "Wi-Fi"
                    // 獲取 Wi-Fi 詳細頻寬與 SSID
                    val wifiInfoTriple = extractWifiDetails(capabilities)
                    // A null result, caused by any exception while reading Wi-Fi details, leaves
                    // the SSID, RSSI and link speed null.
                    if (wifiInfoTriple != null) {
                        wifiSsid = wifiInfoTriple.first
                        wifiRssi = wifiInfoTriple.second
                        wifiLinkSpeed = wifiInfoTriple.third
                    }
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> {
                    isCellular = true
                    cellGeneration = getCellularGeneration()
                    connectionType = cellGeneration ?: "行動網路"
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> {
                    connectionType = "乙太網路"
                }
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN) -> {
                    connectionType = "VPN"
                }
                else -> {
                    connectionType = "已連線"
                }
            }
        }

        // 在背景異步觸發 Ping 探測
        if (isConnected && !isPingRunning) {
            // This runs only while connected, and the isPingRunning check both here and inside the
            // probe keeps rapid updates from stacking probes.
            triggerPingProbe()
        }

        // 本機內網 IP
        val localIp = if (isConnected) getLocalIpAddress() else null

        // The histories are copied with toList, so the published snapshot doesn't change on later
        // updates. The local IP is looked up only when connected and is null otherwise. Ping,
        // jitter and stability are whatever the last finished probe left, and a failed probe keeps
        // the earlier ping and jitter.
        val newStats = NetworkStatsData(
            downloadSpeedBps = downSpeed,
            uploadSpeedBps = upSpeed,
            peakDownloadBps = peakDownloadBps,
            peakUploadBps = peakUploadBps,
            ipAddress = localIp,
            downloadHistory = downloadHistoryQueue.toList(),
            uploadHistory = uploadHistoryQueue.toList(),
            networkType = connectionType,
            isConnected = isConnected,
            isWifi = isWifi,
            isCellular = isCellular,
            wifiSsid = wifiSsid,
            wifiSignalDbm = wifiRssi,
            wifiLinkSpeedMbps = wifiLinkSpeed,
            cellularGeneration = cellGeneration,
            totalRxBytes = currentRxBytes,
            totalTxBytes = currentTxBytes,
            pingMs = currentPing,
            jitterMs = currentJitter,
            stabilityScore = currentStabilityScore,
            stabilityRating = currentStabilityRating
        )

        _networkStats.value = newStats
        return newStats
    }

    /**
     * 獲取區域網路上的 Local IPv4 位址。
     */
    private fun getLocalIpAddress(): String? {
        try {
            // Returns the first non-loopback IPv4 address in enumeration order, whichever
            // interface carries the active network; any exception yields null.
            val interfaces = NetworkInterface.getNetworkInterfaces()
            while (interfaces.hasMoreElements()) {
                val inf = interfaces.nextElement()
                val addresses = inf.inetAddresses
                while (addresses.hasMoreElements()) {
                    val inetAddr = addresses.nextElement()
                    if (!inetAddr.isLoopbackAddress && inetAddr is Inet4Address) {
                        val host = inetAddr.hostAddress
                        if (!host.isNullOrEmpty() && !host.startsWith("127.")) {
                            return host
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // 忽略錯誤
        }
        return null
    }

    /**
     * 開啟隔離子執行緒，留下虛擬 Ping (透過 DNS 端口 TCP Socket 連線耗時檢測)。
     */
    private fun triggerPingProbe() {
        // The flag is set on the caller's thread before launch, so an update that arrives while
        // this probe runs sees it set.
        if (isPingRunning) return
        isPingRunning = true
        scope.launch {
            try {
                // Targets are tried in order and the first successful TCP handshake wins. Each
                // attempt gives up after 1200 ms, so a probe with both targets unreachable can
                // take about 2.4 s.
                val targets = listOf("8.8.8.8", "1.1.1.1")
                var latency: Int? = null

                for (target in targets) {
                    try {
                        val start = SystemClock.elapsedRealtime()
                        // 連到公共 DNS 伺服器 53 號 Port 進行 TCP 握手來量測 RTT（不涉及 ICMP 特權）
                        Socket().use { s -> s.connect(SpeedTestEndpoints.pingTarget(target, 53), 1200) }
                        val end = SystemClock.elapsedRealtime()
                        // The elapsed time covers evaluating pingTarget and the connect, in whole
                        // milliseconds.
                        latency = (end - start).toInt()
                        break // 找到一個有效就停止
                    } catch (e: Exception) {
                        // 失敗，嘗試下一個目標
                    }
                }

                if (latency != null) {
                    currentPing = latency
                    // The lock serialises updates to the 10-sample window and to the jitter and
                    // score derived from it.
                    synchronized(recentPings) {
                        recentPings.add(latency)
                        if (recentPings.size > 10) {
                            recentPings.removeAt(0)
                        }

                        // 計算平均延遲波動 (Jitter)
                        if (recentPings.size >= 2) {
                            // Jitter is the integer mean of the absolute differences between
                            // successive pings: for example, pings of 30, 40 and 35 give (10 + 5)
                            // / 2 = 7. With a single sample it is set to 2.
                            var sumDiff = 0
                            for (i in 1 until recentPings.size) {
                                sumDiff += abs(recentPings[i] - recentPings[i - 1])
                            }
                            currentJitter = sumDiff / (recentPings.size - 1)
                        } else {
                            currentJitter = 2
                        }

                        val jitterVal = currentJitter ?: 2

                        // 計算網路品質穩定分數 (70-100)
                        // 扣分規則：Latency < 45ms 且 Jitter < 10ms 不扣分；Latency >= 80ms 或 Jitter >= 25ms 扣 8 分，
                        // 若 Latency >= 150ms 或 Jitter >= 50ms 扣 18 分；其餘扣 2 分
                        var score = 100
                        // Worked cases: 60 ms with jitter 12 deducts 2, giving 98 (極佳); 100 ms
                        // with jitter 30 deducts 8, giving 92 (優良); 200 ms deducts 18, giving 82
                        // (普通).
                        score -= when {
                            latency < 45 && jitterVal < 10 -> 0
                            latency >= 80 || jitterVal >= 25 -> if (latency < 150 && jitterVal < 50) 8 else 18
                            else -> 2
                        }
                        
                        // coerceIn keeps the score within 70..100 whatever the deduction.
                        currentStabilityScore = score.coerceIn(70, 100)
                        currentStabilityRating = when {
                            currentStabilityScore >= 98 -> "極佳"
                            currentStabilityScore >= 92 -> "優良"
                            currentStabilityScore >= 80 -> "普通"
                            else -> "波動"
                        }
                    }
                } else {
                    // When no target answered, the score of 60 falls below the 70 floor used for
                    // successful probes and marks the link 不穩定.
                    currentStabilityScore = 60
                    currentStabilityRating = "不穩定"
                }
            } catch (e: Exception) {
                currentStabilityScore = 60
                currentStabilityRating = "不穩定"
            } finally {
                // Clearing the flag in all cases lets the next connected update start a new probe,
                // even after an exception.
                isPingRunning = false
            }
        }
    }

    /**
     * 讀取 Wi-Fi 詳細資訊 (SSID/RSSI/LinkSpeed)。
     */
    private fun extractWifiDetails(capabilities: NetworkCapabilities): Triple<String?, Int?, Int?>? {
        return try {
            var ssid: String? = null
            var rssiValue: Int? = null
            var linkSpeed: Int? = null

            // 在 Android 10+ 可以從 NetworkCapabilities.transportInfo 轉型回 WifiInfo
            val transportInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                capabilities.transportInfo
            } else {
                null
            }

            // transportInfo is read only on Android 10 (API 29) and up; below that it is null, and
            // the WifiManager path supplies all three values.
            if (transportInfo is WifiInfo) {
                ssid = transportInfo.ssid
                // The platform gives the SSID in quotes, or <unknown ssid> when it withholds the
                // name. The placeholder becomes null, and a real name loses its quotes.
                if (ssid != null && ssid.isNotEmpty() && ssid != "<unknown ssid>") {
                    ssid = ssid.removeSurrounding("\"") // 清除雙引號
                } else {
                    ssid = null
                }
                @Suppress("DEPRECATION")
                rssiValue = transportInfo.rssi
                @Suppress("DEPRECATION")
                linkSpeed = transportInfo.linkSpeed
            }

            // 降級讀取 WifiManager (萬一 TransportInfo 無法讀取時)
            if (rssiValue == null) {
                // This branch is reached only when transportInfo was not a WifiInfo, since that
                // path always sets rssiValue; it fills the RSSI and link speed and possibly the
                // SSID.
                @Suppress("DEPRECATION")
                val info = wifiManager?.connectionInfo
                if (info != null) {
                    var s = info.ssid
                    // A withheld SSID leaves ssid null here, while the RSSI and link speed are
                    // still taken.
                    if (s != null && s.isNotEmpty() && s != "<unknown ssid>") {
                        s = s.removeSurrounding("\"")
                        ssid = s
                    }
                    rssiValue = info.rssi
                    linkSpeed = info.linkSpeed
                }
            }

            Triple(ssid, rssiValue, linkSpeed)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 獲取蜂窩連線網路類型 (2G / 3G / 4G / 5G)。
     */
    private fun getCellularGeneration(): String {
        return try {
            // A missing TelephonyManager and any exception, such as reading the data network type
            // without phone-state permission, both yield 行動數據.
            if (telephonyManager == null) return "行動數據"
            
            // 讀取 dataNetworkType 可能會引發例外
            when (telephonyManager.dataNetworkType) {
                // Types not listed here, such as the CDMA variants or an unknown type, fall
                // through to the generic 行動數據 label.
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE -> "2G"

                TelephonyManager.NETWORK_TYPE_UMTS,
                TelephonyManager.NETWORK_TYPE_HSDPA,
                TelephonyManager.NETWORK_TYPE_HSUPA,
                TelephonyManager.NETWORK_TYPE_HSPA,
                TelephonyManager.NETWORK_TYPE_HSPAP -> "3G"

                TelephonyManager.NETWORK_TYPE_LTE -> "4G"

                TelephonyManager.NETWORK_TYPE_NR -> "5G"

                else -> "行動數據"
            }
        } catch (e: Exception) {
            "行動數據"
        }
    }
}
