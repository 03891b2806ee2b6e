/*
 * Holds one immutable snapshot of display properties; defaults describe a 60 Hz display with
 * nothing else known.
 */
package com.cyvefen.app.data.model

data class DisplayStats(
    val refreshRateHz: Float = 60f,
    val supportedRefreshRates: List<Float> = emptyList(),
    val resolution: String = "",
    val densityDpi: Int = 0,
    val hdrSupported: Boolean = false,
    val wideColorGamut: Boolean = false,
    val hdrCapabilities: String? = null
)
