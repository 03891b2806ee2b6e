/*
 * Pairs each preview metric with a short string key so it can be stored and restored by that key.
 */
package com.cyvefen.app.data.model

enum class CapsulePreviewMetric(val key: String) {
    PING("ping"),
    DOWNLOAD_SPEED("speed"),
    TEMPERATURE("temp"),
    CPU_USAGE("cpu"),
    BATTERY_LEVEL("battery"),
    RAM_USAGE("ram"),
    REFRESH_RATE("fps");

    companion object {
        /**
         * Scans entries in declaration order; a null or unmatched key, such as "gpu", yields PING.
         */
        fun fromKey(key: String?): CapsulePreviewMetric =
            entries.firstOrNull { it.key == key } ?: PING
    }
}
