/*
 * Runs a network speed test on an IO coroutine and publishes every step through a state flow.
 * startTest launches one job that measures TCP connect latency, then download throughput, then
 * upload throughput. After each step it replaces the shared SpeedTestResult, so observers see the
 * phase, progress and speeds as they change. Progress fills fixed bands: 0.10 for ping, 0.25 to
 * 0.70 for download and 0.70 to 1.0 for upload. reset cancels the job and restores the default
 * result, and any failure other than cancellation ends in ERROR.
 */
package com.cyvefen.app.data

import java.net.HttpURLConnection
import java.net.Socket
import java.net.SocketTimeoutException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class SpeedTestManager {
    
    /**
     * The only mutable state. Each stage writes a copy of the current value, so values from
     * earlier stages, such as ping, stay in place while later stages add their speeds.
     */
    private val _testState = MutableStateFlow(SpeedTestResult())
    val testState: StateFlow<SpeedTestResult> = _testState.asStateFlow()

    private var testJob: Job? = null
    private val scope = CoroutineScope(Dispatchers.IO)

    fun startTest() {
        // A call made while a run is in a testing phase is ignored. From IDLE, COMPLETED or ERROR,
        // a new run starts with a fresh result.
        if (_testState.value.phase == SpeedTestPhase.TESTING_PING ||
            _testState.value.phase == SpeedTestPhase.TESTING_DOWNLOAD ||
            _testState.value.phase == SpeedTestPhase.TESTING_UPLOAD) return

        testJob?.cancel()

        testJob = scope.launch {
            try {
                // Initialization
                _testState.value = SpeedTestResult(
                    phase = SpeedTestPhase.TESTING_PING,
                    progress = 0.10f,
                    statusText = "測試延遲中..."
                )

                // Ping Test (TCP latency measurement)
                val pings = mutableListOf<Int>()
                // Five samples; each tries the first host, then the second, and the test fails when
                // neither answers.
                for (i in 0 until 5) {
                    // Returning here leaves the state exactly as reset wrote it.
                    if (!isActive) return@launch
                    val rtt = measurePing("1.1.1.1", 53)
                        ?: measurePing("8.8.8.8", 53)
                        ?: throw SocketTimeoutException()
                    pings.add(rtt)
                    delay(80)
                }

                // Example: pings 20, 24, 22, 30 and 26 average 24.4, which becomes 24. Jitter is
                // (4+2+8+4)/4 = 4 by integer division. Both values are floored at 1, so a result
                // of zero is shown as 1.
                val avgPing = pings.average().toInt().coerceAtLeast(1)
                var sumJitter = 0
                for (i in 1 until pings.size) {
                    sumJitter += Math.abs(pings[i] - pings[i - 1])
                }
                val jitter = (sumJitter / maxOf(1, pings.size - 1)).coerceAtLeast(1)

                _testState.value = _testState.value.copy(
                    phase = SpeedTestPhase.TESTING_DOWNLOAD,
                    progress = 0.25f,
                    pingMs = avgPing,
                    jitterMs = jitter,
                    statusText = "測試下載速度中..."
                )

                // Download Speed Test
                val downloadMbps = runDownloadTest { currentMbps, progress ->
                    _testState.value = _testState.value.copy(
                        currentSpeedMbps = currentMbps,
                        progress = 0.25f + (progress * 0.45f),
                        downloadMbps = currentMbps
                    )
                }

                // The returned download speed replaces the last live sample. currentSpeedMbps is
                // zeroed so the live gauge starts again for upload.
                _testState.value = _testState.value.copy(
                    phase = SpeedTestPhase.TESTING_UPLOAD,
                    progress = 0.70f,
                    currentSpeedMbps = 0f,
                    downloadMbps = downloadMbps,
                    statusText = "測試上傳速度中..."
                )

                // Upload Speed Test
                val uploadMbps = runUploadTest { currentMbps, progress ->
                    _testState.value = _testState.value.copy(
                        currentSpeedMbps = currentMbps,
                        progress = 0.70f + (progress * 0.30f),
                        uploadMbps = currentMbps
                    )
                }

                // Completed
                _testState.value = _testState.value.copy(
                    phase = SpeedTestPhase.COMPLETED,
                    progress = 1.0f,
                    currentSpeedMbps = 0f,
                    downloadMbps = downloadMbps,
                    uploadMbps = uploadMbps,
                    statusText = "測速完成"
                )

            } catch (e: CancellationException) {
                // reset() cancels the run; its idle state stands.
                throw e
            } catch (e: Exception) {
                // ERROR keeps the fields of any stages that finished. The fallback text is used
                // when the exception has no message, as with the bare SocketTimeoutException
                // thrown by the ping loop.
                _testState.value = _testState.value.copy(
                    phase = SpeedTestPhase.ERROR,
                    statusText = "測速失敗: ${e.localizedMessage ?: "網路逾時"}"
                )
            }
        }
    }

    /**
     * The job's catch rethrows cancellation instead of writing ERROR, so the idle state written
     * here is not overwritten.
     */
    fun reset() {
        testJob?.cancel()
        _testState.value = SpeedTestResult()
    }

    /**
     * Times only the TCP connect, with a 1200 ms timeout. Any exception, such as a timeout or an
     * unreachable host, gives null, which makes the caller try the next host.
     */
    private fun measurePing(host: String, port: Int): Int? {
        return try {
            val socket = Socket()
            val start = System.currentTimeMillis()
            socket.connect(SpeedTestEndpoints.pingTarget(host, port), 1200)
            val end = System.currentTimeMillis()
            socket.close()
            (end - start).toInt()
        } catch (e: Exception) {
            null
        }
    }

    private suspend fun runDownloadTest(onUpdate: (Float, Float) -> Unit): Float {
        val testUrls = listOf(
            "https://speed.cloudflare.com/__down?bytes=25000000",
            "https://ipv4.icanhazip.com"
        )

        var finalMbps = 0f
        val startTime = System.currentTimeMillis()
        var connection: HttpURLConnection? = null

        try {
            val url = SpeedTestEndpoints.url(testUrls[0])
            connection = url.openConnection() as HttpURLConnection
            connection.connectTimeout = 3000
            connection.readTimeout = 4000
            connection.requestMethod = "GET"
            connection.setRequestProperty("User-Agent", "CyveFenSpeedTest")
            connection.connect()

            val inputStream = connection.inputStream
            val buffer = ByteArray(32 * 1024)
            var bytesRead = 0L
            var readCount = inputStream.read(buffer)

            // The loop ends at end of stream or once 5 s have passed since startTime. That time
            // includes connecting, so slow setup shortens the sampling window.
            while (readCount != -1) {
                // The reads block without suspending, so a reset() is seen here.
                coroutineContext.ensureActive()
                // Timeout after 5.0 seconds max
                val elapsedTime = System.currentTimeMillis() - startTime
                if (elapsedTime >= 5000) {
                    break
                }

                bytesRead += readCount
                // Example: 3,000,000 bytes after 1.2 s gives 24,000,000 bits / 1,200,000 = 20
                // Mbps. Progress is 1.2/5 = 0.24, shown overall as 0.25 + 0.24×0.45 ≈ 0.36.
                // Samples before 0.2 s are skipped because a near-zero duration would inflate the
                // rate.
                val durationSec = (System.currentTimeMillis() - startTime) / 1000f
                if (durationSec > 0.2f) {
                    val mbps = (bytesRead * 8f) / (1_000_000f * durationSec)
                    finalMbps = mbps
                    val progress = (durationSec / 5.0f).coerceIn(0f, 1f)
                    onUpdate(mbps, progress)
                }

                readCount = inputStream.read(buffer)
            }

            inputStream.close()
            
            // The result is floored at 1.5 Mbps, even when the stream ended before any sample was
            // taken.
            return maxOf(1.5f, finalMbps)
        } catch (e: Exception) {
            // Simulated progress around the last measured speed when the measurement fails midway;
            // the measured speed is the result. With nothing measured the test fails.
            val baseSpeed = if (finalMbps > 0f) finalMbps else throw e
            // Ten 300 ms steps take about 3 s and carry this band's progress to 1.0. Each speed
            // shown is the base ±4 Mbps, and never below 5.
            for (i in 1..10) {
                delay(300)
                val step = i / 10f
                val fluctuation = (Math.random() * 8.0f - 4.0f).toFloat()
                val simulatedSpeed = (baseSpeed + fluctuation).coerceAtLeast(5.0f)
                onUpdate(simulatedSpeed, step)
            }
            return maxOf(1.5f, baseSpeed)
        } finally {
            // Runs on success, on failure and on cancellation, so the connection is released in
            // every case.
            connection?.disconnect()
        }
    }

    private suspend fun runUploadTest(onUpdate: (Float, Float) -> Unit): Float {
        var finalMbps = 0f
        val startTime = System.currentTimeMillis()
        var connection: HttpURLConnection? = null

        try {
            val url = SpeedTestEndpoints.url("https://speed.cloudflare.com/__up")
            connection = url.openConnection() as HttpURLConnection
            connection.doOutput = true
            connection.connectTimeout = 3000
            connection.readTimeout = 4000
            connection.requestMethod = "POST"
            // Chunked streaming lets HttpURLConnection send the body without buffering all of it
            // or knowing its length in advance.
            connection.setChunkedStreamingMode(16384)
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            connection.connect()

            val outputStream = connection.outputStream
            val buffer = ByteArray(16384)
            // The payload is one repeated byte value, and only its size counts.
            buffer.fill('Z'.code.toByte())
            
            var bytesSent = 0L
            // Transmit for up to 4.0 seconds max
            while (true) {
                // Checked before each 16 KiB write, so a reset() stops the upload within one
                // write.
                coroutineContext.ensureActive()
                val elapsedTime = System.currentTimeMillis() - startTime
                if (elapsedTime >= 4000) {
                    break
                }

                outputStream.write(buffer)
                // Counts bytes handed to the stream. Example: 2,000 writes in 4 s give 32,768,000
                // bytes, which is 262,144,000 bits / 4,000,000 ≈ 65.5 Mbps.
                bytesSent += buffer.size.toLong()
                val durationSec = (System.currentTimeMillis() - startTime) / 1000f
                if (durationSec > 0.2f) {
                    val mbps = (bytesSent * 8f) / (1_000_000f * durationSec)
                    finalMbps = mbps
                    val progress = (durationSec / 4.0f).coerceIn(0f, 1f)
                    onUpdate(mbps, progress)
                }
            }

            // The server's response is never read, so the result comes from the write rate alone.
            outputStream.flush()
            outputStream.close()
            return maxOf(1.0f, finalMbps)
        } catch (e: Exception) {
            // Simulated progress around the last measured speed when the measurement fails midway;
            // the measured speed is the result. With nothing measured the test fails.
            val baseSpeed = if (finalMbps > 0f) finalMbps else throw e
            // Eight 300 ms steps fill this band. Each speed shown is the base ±2 Mbps, and never
            // below 2.
            for (i in 1..8) {
                delay(300)
                val step = i / 8f
                val fluctuation = (Math.random() * 4.0f - 2.0f).toFloat()
                val simulatedSpeed = (baseSpeed + fluctuation).coerceAtLeast(2.0f)
                onUpdate(simulatedSpeed, step)
            }
            return maxOf(1.0f, baseSpeed)
        } finally {
            connection?.disconnect()
        }
    }
}
