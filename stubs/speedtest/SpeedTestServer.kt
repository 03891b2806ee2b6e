// Stand-in for the speed test's public hosts, on this machine: one HTTP port that accepts plain TCP
// connects (the latency probes), streams N bytes for GET /__down?bytes=N and reads and discards the
// body of POST /__up. The download is paced to about 1.6 MB/s, so a loopback transfer lasts long
// enough to be measured; a download is capped, an upload ends with its client, and the server
// stops by itself after its lifetime.
package speedtest

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

class SpeedTestServer(port: Int, lifetimeSeconds: Long = 120) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 16)
    private val stopper = Executors.newSingleThreadScheduledExecutor { Thread(it).apply { isDaemon = true } }
    val bytesSent = AtomicLong()
    val bytesReceived = AtomicLong()

    init {
        server.executor = Executors.newCachedThreadPool { Thread(it).apply { isDaemon = true } }
        server.createContext("/__down") { exchange ->
            val asked = exchange.requestURI.query?.substringAfter("bytes=")?.toLongOrNull() ?: 0L
            val total = asked.coerceIn(0L, MAX_BYTES)
            exchange.sendResponseHeaders(200, total)
            val chunk = ByteArray(CHUNK)
            exchange.responseBody.use { out ->
                var left = total
                while (left > 0) {
                    val n = minOf(left, CHUNK.toLong()).toInt()
                    out.write(chunk, 0, n)
                    bytesSent.addAndGet(n.toLong())
                    left -= n
                    Thread.sleep(PACE_MS)
                }
            }
        }
        server.createContext("/__up") { exchange ->
            val buffer = ByteArray(CHUNK)
            exchange.requestBody.use { input ->
                while (true) {
                    val n = input.read(buffer)
                    if (n < 0) break
                    bytesReceived.addAndGet(n.toLong())
                }
            }
            exchange.sendResponseHeaders(200, -1)
            exchange.close()
        }
        server.start()
        stopper.schedule({ stop() }, lifetimeSeconds, TimeUnit.SECONDS)
    }

    fun stop() {
        server.stop(0)
        stopper.shutdown()
    }

    companion object {
        private const val CHUNK = 32 * 1024
        private const val PACE_MS = 20L
        private const val MAX_BYTES = 64L * 1024 * 1024
    }
}
