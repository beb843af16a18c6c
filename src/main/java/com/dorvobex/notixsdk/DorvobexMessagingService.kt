package com.dorvobex.notixsdk

import android.content.Intent
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Firebase messaging service of the push SDK: keeps the received message's data as the extras of
 * [messageIntent].
 */
open class DorvobexMessagingService : FirebaseMessagingService() {
    private var intent = Intent()

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        intent = Intent().apply { message.data.forEach { (key, value) -> putExtra(key, value) } }
    }

    fun messageIntent(): Intent = intent
}
