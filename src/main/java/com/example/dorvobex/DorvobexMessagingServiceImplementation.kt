package com.example.dorvobex

import android.annotation.SuppressLint
import com.google.firebase.messaging.RemoteMessage
import com.dorvobex.notixsdk.MessageProcessor
import com.dorvobex.notixsdk.NotificationContent
import com.dorvobex.notixsdk.DorvobexMessagingService

/**
 * This class declares no onNewToken override, so the lint check that flags that is silenced.
 */
@SuppressLint("MissingFirebaseInstanceTokenRefresh")
class DorvobexMessagingServiceImplementation : DorvobexMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        NotificationContent().apply {
            prepare()
            // getStringExtra yields null when the payload lacks "title" or "text", and that null
            // is passed on as is.
            setTitle(messageIntent().getStringExtra("title"))
            setText(messageIntent().getStringExtra("text"))
        }.also { notificationContent ->
            MessageProcessor().process(
                this, messageIntent(),
                notificationContent
            )
        }
    }
}
