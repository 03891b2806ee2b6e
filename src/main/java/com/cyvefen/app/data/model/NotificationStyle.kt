/*
 * Lists the two notification layouts a caller can choose between.
 */
package com.cyvefen.app.data.model

enum class NotificationStyle {
    MEDIA_PLAYER,
    CUSTOM_EXPANDED
}
