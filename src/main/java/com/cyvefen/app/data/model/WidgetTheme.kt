package com.cyvefen.app.data.model

/**
 * App widget appearance.
 */
enum class WidgetTheme {
    /**
     * Declaration order fixes each entry's ordinal; reordering changes those ordinals.
     */
    MONOCHROME_LIGHT,
    MONOCHROME_DARK,
    TECH_DARK,
}
