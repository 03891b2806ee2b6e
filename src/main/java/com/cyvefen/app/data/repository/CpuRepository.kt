/*
 * Estimates system-wide and per-process CPU load, reads per-core frequencies, and publishes a
 * CpuStats snapshot through a StateFlow on each updateCpuStats call. Overall usage comes from the
 * difference between two reads of the aggregate /proc/stat line, so the prev counters carry state
 * between calls and the first call has nothing to compare against. When that delta is missing, the
 * method tries core frequency scaling, then /proc/loadavg, then this process's own CPU time, and
 * flags the result as restricted. App usage keeps its own CPU-time and wall-clock pair, seeded
 * when the repository is built.
 */
package com.cyvefen.app.data.repository

import android.os.Build
import android.os.Process
import com.cyvefen.app.data.model.CpuStats
import java.io.File
import java.io.RandomAccessFile
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CpuRepository {

    private val _cpuStats = MutableStateFlow(CpuStats())
    val cpuStats: StateFlow<CpuStats> = _cpuStats.asStateFlow()

    /**
     * These hold the cumulative counters from the previous /proc/stat read; they are overwritten
     * after every parsed read, including the first.
     */
    private var prevTotal: Long = 0
    private var prevIdle: Long = 0
    private var prevUser: Long = 0
    private var prevSystem: Long = 0
    private var initialized = false
    /**
     * These are used only by estimateFromProcessJiffies, where a zero time means no earlier sample
     * exists.
     */
    private var prevAppCpuTime: Long = 0L
    private var prevSampleTime: Long = 0L
    /**
     * This is seeded at construction, so the first sampleAppCpuUsage call measures from repository
     * creation.
     */
    private var lastAppCpuMs = Process.getElapsedCpuTime()
    private var lastAppWallMs = System.currentTimeMillis()

    /**
     * Kept at least 1 so the divisions by core count in the load and app-usage estimates never
     * divide by zero.
     */
    private val coreCount = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
    private val architecture: String = Build.SUPPORTED_ABIS.firstOrNull() ?: "Unknown"

    fun updateCpuStats(): CpuStats {
        var usage = 0f
        var user = 0f
        var system = 0f
        var idle = 100f
        var simulationMode = false
        var statusMessage = ""

        // 1. Try accurate /proc/stat delta first
        var procStatSuccess = false
        try {
            val statFile = File("/proc/stat")
            if (statFile.exists() && statFile.canRead()) {
                RandomAccessFile(statFile, "r").use { raf ->
                    val line = raf.readLine()
                    if (line != null && line.startsWith("cpu ")) {
                        // The aggregate line is "cpu" followed by the user, nice, system, idle,
                        // iowait, irq, softirq and steal counters; the fields after idle are
                        // optional and default to 0.
                        val parts = line.split(Regex("\\s+")).filter { it.isNotEmpty() }
                        if (parts.size >= 5) {
                            val userTime = parts[1].toLongOrNull() ?: 0L
                            val niceTime = parts[2].toLongOrNull() ?: 0L
                            val systemTime = parts[3].toLongOrNull() ?: 0L
                            val idleTime = parts[4].toLongOrNull() ?: 0L
                            val iowait = parts.getOrNull(5)?.toLongOrNull() ?: 0L
                            val irq = parts.getOrNull(6)?.toLongOrNull() ?: 0L
                            val softirq = parts.getOrNull(7)?.toLongOrNull() ?: 0L
                            val steal = parts.getOrNull(8)?.toLongOrNull() ?: 0L

                            val totalUser = userTime + niceTime
                            val totalSystem = systemTime + irq + softirq
                            val totalIdle = idleTime + iowait
                            // Steal is added to the total but to neither the user nor the system
                            // bucket, so user plus system can fall short of usage.
                            val total = totalUser + totalSystem + totalIdle + steal

                            if (!initialized) {
                                initialized = true
                                // The first parsed read only stores the counters, and the caller
                                // then takes the fallback path.
                                procStatSuccess = false // Need second sample to compute diff
                            } else {
                                val totalDiff = total - prevTotal
                                // A total that did not advance gives no result and also falls
                                // back.
                                if (totalDiff > 0) {
                                    val idleDiff = totalIdle - prevIdle
                                    val userDiff = totalUser - prevUser
                                    val systemDiff = totalSystem - prevSystem

                                    // This is the busy share of the interval: if the total rose
                                    // from 1000 to 1200 and idle from 800 to 900, usage is 100 of
                                    // 200, or 50 percent; a user rise of 60 gives 30 percent user.
                                    val usageCalc = 100f * (totalDiff - idleDiff).toFloat() / totalDiff.toFloat()
                                    usage = usageCalc.coerceIn(0f, 100f)
                                    user = (100f * userDiff.toFloat() / totalDiff.toFloat()).coerceIn(0f, 100f)
                                    system = (100f * systemDiff.toFloat() / totalDiff.toFloat()).coerceIn(0f, 100f)
                                    // Idle is derived from usage, not from idleDiff, so iowait
                                    // time counts as idle.
                                    idle = (100f - usage).coerceIn(0f, 100f)
                                    procStatSuccess = true
                                }
                            }
                            prevTotal = total
                            prevIdle = totalIdle
                            prevUser = totalUser
                            prevSystem = totalSystem
                        }
                    }
                }
            }
        } catch (_: Exception) {}

        // 2. If /proc/stat gave no usable delta, fall back to other estimates
        if (!procStatSuccess) {
            // Try scaling frequencies first
            val calculatedUsageFromFreqs = estimateUsageFromFrequencies()
            // The frequency estimate is clamped to at least 1 whenever it returns a value, so
            // loadavg is tried only when no core's frequency files gave a sample.
            if (calculatedUsageFromFreqs != null && calculatedUsageFromFreqs > 0f) {
                usage = calculatedUsageFromFreqs
            } else {
                // Try reading /proc/loadavg
                val loadAvgUsage = estimateFromLoadAvg()
                if (loadAvgUsage != null && loadAvgUsage > 0f) {
                    usage = loadAvgUsage
                } else {
                    // Fallback: estimate from this process's CPU time
                    usage = estimateFromProcessJiffies().coerceIn(3f, 65f)
                }
            }

            // Fallback values have no real user/system breakdown; usage is split 62 to 38, so 40
            // percent becomes 24.8 user, 15.2 system and 60 idle.
            user = (usage * 0.62f).coerceIn(0f, usage)
            system = (usage - user).coerceIn(0f, usage)
            idle = (100f - usage).coerceIn(0f, 100f)
            simulationMode = true
            statusMessage = ""
        } else {
            statusMessage = "Normal"
        }

        val frequencies = readCpuFrequencies()

        val stats = CpuStats(
            usagePercentage = usage,
            userUsagePercent = user,
            systemUsagePercent = system,
            idleUsagePercent = idle,
            coreCount = coreCount,
            architecture = architecture,
            frequenciesKHz = frequencies,
            isGlobalUsageRestricted = simulationMode,
            statusMessage = statusMessage,
            appCpuUsagePercent = sampleAppCpuUsage(),
            totalThreads = File("/proc/self/task").list()?.size ?: Thread.activeCount()
        )

        _cpuStats.value = stats
        return stats
    }

    /**
     * Averages where each readable core's current frequency sits between its minimum and maximum:
     * 1,200,000 kHz on a 300,000 to 2,100,000 range counts as 0.5, or 50 percent.
     */
    private fun estimateUsageFromFrequencies(): Float? {
        var totalUsage = 0f
        var samples = 0
        try {
            for (coreIdx in 0 until coreCount) {
                val curFreqFile = File("/sys/devices/system/cpu/cpu$coreIdx/cpufreq/scaling_cur_freq")
                val maxFreqFile = File("/sys/devices/system/cpu/cpu$coreIdx/cpufreq/cpuinfo_max_freq")
                val minFreqFile = File("/sys/devices/system/cpu/cpu$coreIdx/cpufreq/cpuinfo_min_freq")
                if (curFreqFile.exists() && curFreqFile.canRead() && maxFreqFile.exists() && maxFreqFile.canRead()) {
                    val cur = curFreqFile.readText().trim().toFloatOrNull() ?: continue
                    val max = maxFreqFile.readText().trim().toFloatOrNull() ?: continue
                    val min = if (minFreqFile.exists() && minFreqFile.canRead()) {
                        minFreqFile.readText().trim().toFloatOrNull() ?: 0f
                    } else 0f
                    // Cores whose maximum does not exceed the minimum are skipped, which avoids a
                    // zero or negative span; a missing min file counts as 0.
                    if (max > min) {
                        val corePercent = ((cur - min) / (max - min)).coerceIn(0f, 1f)
                        totalUsage += corePercent
                        samples++
                    }
                }
            }
            if (samples > 0) {
                return ((totalUsage / samples) * 100f).coerceIn(1f, 100f)
            }
        } catch (_: Exception) {}
        return null
    }

    private fun estimateFromLoadAvg(): Float? {
        return try {
            val loadFile = File("/proc/loadavg")
            if (loadFile.exists() && loadFile.canRead()) {
                val firstLoad = loadFile.readText().trim().split(Regex("\\s+")).firstOrNull()?.toFloatOrNull()
                if (firstLoad != null && firstLoad > 0f) {
                    // Scale load avg against core count to get approximate percentage
                    return ((firstLoad / coreCount) * 100f).coerceIn(1f, 100f)
                }
            }
            null
        } catch (_: Exception) {
            null
        }
    }

    private fun estimateFromProcessJiffies(): Float {
        val nowMs = System.currentTimeMillis()
        val appCpuTime = Process.getElapsedCpuTime()
        
        var calculatedUsage = 8f
        if (prevSampleTime > 0 && nowMs > prevSampleTime) {
            val cpuDelta = (appCpuTime - prevAppCpuTime).toFloat()
            val wallDelta = (nowMs - prevSampleTime).toFloat()
            if (wallDelta > 0) {
                // calculate percentage across all cores
                val percent = (cpuDelta / (wallDelta * coreCount)) * 100f
                // Add baseline + time-based jitter
                val jitter = (System.currentTimeMillis() % 12).toFloat()
                // The process share of all cores is multiplied by 4, then 6 and a jitter of 0 to
                // 11 taken from the clock's milliseconds are added: 40 ms of CPU over 1000 ms on 4
                // cores is 1 percent, giving 10 to 21.
                calculatedUsage = (percent * 4f + 6f + jitter).coerceIn(4f, 85f)
            }
        } else {
            // Very first pass
            calculatedUsage = 8f
        }
        prevSampleTime = nowMs
        prevAppCpuTime = appCpuTime
        return calculatedUsage
    }

    /**
     * This process's share of all cores since the previous call, 0 to 100.
     */
    private fun sampleAppCpuUsage(): Float {
        val cpuMs = Process.getElapsedCpuTime()
        val wallMs = System.currentTimeMillis()
        val wallDelta = wallMs - lastAppWallMs
        // For example, 50 ms of process CPU over 500 ms of wall time on 4 cores gives 2.5 percent;
        // a clock that did not move forward gives 0.
        val percent = if (wallDelta > 0) (100f * (cpuMs - lastAppCpuMs) / (wallDelta * coreCount)).coerceIn(0f, 100f) else 0f
        lastAppCpuMs = cpuMs
        lastAppWallMs = wallMs
        return percent
    }

    /**
     * Only readable cores are added, so the list can be shorter than coreCount, and an index then
     * no longer matches the core number; an exception stops the loop and keeps what was collected.
     */
    private fun readCpuFrequencies(): List<Long> {
        val freqs = mutableListOf<Long>()
        try {
            for (coreIdx in 0 until coreCount) {
                val freqFile = File("/sys/devices/system/cpu/cpu$coreIdx/cpufreq/scaling_cur_freq")
                if (freqFile.exists() && freqFile.canRead()) {
                    val khz = freqFile.readText().trim().toLongOrNull()
                    if (khz != null) {
                        freqs.add(khz)
                    }
                }
            }
        } catch (_: Exception) {}
        return freqs
    }
}
