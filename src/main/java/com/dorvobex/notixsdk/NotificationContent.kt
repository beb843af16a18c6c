package com.dorvobex.notixsdk

/**
 * What a push notification shows.
 */
class NotificationContent {
    internal var contentTitle: String? = null
    internal var contentText: String? = null
    internal var time = 0L

    /** Starts a new notification: empty, stamped now. */
    fun prepare() {
        contentTitle = null
        contentText = null
        time = System.currentTimeMillis()
    }

    fun setTitle(title: String?) {
        contentTitle = title
    }

    fun setText(text: String?) {
        contentText = text
    }
}
