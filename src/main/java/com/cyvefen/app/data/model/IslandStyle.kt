/*
 * Two display modes for the island: a compact pill or expanded.
 */
package com.cyvefen.app.data.model

enum class IslandStyle {
    COMPACT_PILL, EXPANDED
}
