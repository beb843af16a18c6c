package com.example

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.example.log.UploadLogWorker
import com.google.firebase.messaging.RemoteMessage

class AppFirebaseMessagingReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        val msg = intent?.extras?.let { bundle -> RemoteMessage(bundle) }
        val title = msg?.notification?.title
        val body = msg?.notification?.body
        val payloadMap = msg?.data
        android.util.Log.v("FirebaseMessaging", "[onMessageReceived] title: ${title}, body: ${body}, payload: ${payloadMap}")
        val url = payloadMap?.get("upload_log_url")
        if (url != null) {
            context.enqueueMessageProcessing(url)
        }
    }

    private fun Context?.enqueueMessageProcessing(url: String) {
        android.util.Log.v("UploadLogWorker", "[enqueueMessageProcessing] context: $this, url: $url")
        val context = this ?: return
        val data = Data.Builder().putString("url", url).build()
        val workRequest = OneTimeWorkRequest.Builder(UploadLogWorker::class.java)
            .addTag(UploadLogWorker.TAG)
            .setInputData(data)
            .build()
        WorkManager.getInstance(context).enqueue(workRequest)
    }
}
