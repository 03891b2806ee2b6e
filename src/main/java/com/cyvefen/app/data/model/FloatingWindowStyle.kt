/*
 * Two layout choices for the floating window: compact or detailed.
 */
package com.cyvefen.app.data.model

enum class FloatingWindowStyle {
    COMPACT, DETAILED
}
