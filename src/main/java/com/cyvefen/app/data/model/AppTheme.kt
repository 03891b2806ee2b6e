/*
 * Lists the theme choices: one neon dark style, two monochrome variants, and SYSTEM.
 */
package com.cyvefen.app.data.model

enum class AppTheme {
    DARK_NEON,
    MONOCHROME_LIGHT,
    MONOCHROME_DARK,
    SYSTEM
}
