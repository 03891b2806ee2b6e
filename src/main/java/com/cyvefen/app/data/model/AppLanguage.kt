/*
 * Lists the language choices as one enum: three fixed languages plus SYSTEM.
 */
package com.cyvefen.app.data.model

enum class AppLanguage {
    TRADITIONAL_CHINESE,
    SIMPLIFIED_CHINESE,
    ENGLISH,
    SYSTEM
}
