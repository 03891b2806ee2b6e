/*
 * Stages of a speed test in run order, plus two end states.
 */
package com.cyvefen.app.data

enum class SpeedTestPhase {
    IDLE,
    TESTING_PING,
    TESTING_DOWNLOAD,
    TESTING_UPLOAD,
    COMPLETED,
    ERROR
}
