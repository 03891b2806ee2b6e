/*
 * Both functions read the property anew on every call, so setting or clearing it takes effect on
 * the next probe.
 */
package com.cyvefen.app.data

import java.net.InetSocketAddress
import java.net.URL

/**
 * Where the latency probes and the speed test connect: the hosts the code names, or, when the
 * cyvefen.speedtest.host system property holds a host:port, that one address for all of them.
 */
object SpeedTestEndpoints {
    private val override: String? get() = System.getProperty("cyvefen.speedtest.host")

    /**
     * Splits at the last colon, so "box:8080" gives host "box" and port 8080; a port that is not a
     * number throws NumberFormatException.
     */
    fun pingTarget(host: String, port: Int): InetSocketAddress =
        override?.let { InetSocketAddress(it.substringBeforeLast(':'), it.substringAfterLast(':').toInt()) }
            ?: InetSocketAddress(host, port)

    /** Keeps the path and query, e.g. /__down?bytes=N, and swaps in http://host:port. */
    fun url(url: String): URL = URL(override?.let { url.replaceBefore("/__", "http://$it") } ?: url)
}
