/*
 * Lists each monitored metric with its Traditional Chinese title, unit and color value, and maps
 * each one to an emoji icon.
 */
package com.cyvefen.app.data.model

enum class MetricType(val titleZh: String, val unit: String, val colorHex: Long) {
    TEMP("裝置溫度", "°C", 0xFFFFA000),
    CPU("CPU 使用率", "%", 0xFF00E5FF),
    NETWORK("即時網速", "KB/s", 0xFFB388FF),
    BATTERY("電池電量", "%", 0xFF00E676),
    RAM("RAM 記憶體", "GB", 0xFF2979FF),
    DISPLAY("螢幕更新率", "Hz", 0xFFFF4081);

    /** The emoji shown before the title on the detail screen. */
    val icon: String
        get() = when (this) {
            TEMP -> "🌡️"
            CPU -> "⚙️"
            NETWORK -> "📶"
            BATTERY -> "🔋"
            RAM -> "🧠"
            DISPLAY -> "🖥️"
        }
}
