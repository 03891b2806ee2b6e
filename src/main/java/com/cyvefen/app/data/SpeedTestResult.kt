/*
 * Immutable speed-test snapshot; every field has a default, so SpeedTestResult() gives the idle
 * state with zero readings.
 */
package com.cyvefen.app.data

data class SpeedTestResult(
    val phase: SpeedTestPhase = SpeedTestPhase.IDLE,
    val progress: Float = 0f,
    val currentSpeedMbps: Float = 0f,
    val pingMs: Int = 0,
    val jitterMs: Int = 0,
    val downloadMbps: Float = 0f,
    val uploadMbps: Float = 0f,
    val statusText: String = "準備就緒"
)
