package com.dorvobex.notixsdk.api

import android.content.Context
import android.util.Log
import com.dorvobex.notixsdk.TokenRequest
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import kotlin.concurrent.thread

/**
 * Talks to the push service. Its base url is the setting (system property) [URL_SETTING].
 */
class ApiClient {
    companion object {
        const val URL_SETTING = "dorvobex.api.url"
        private const val DEFAULT_URL = "https://push-service.example/"
        private const val TAG = "DorvobexApi"
    }

    /**
     * Sends the app id and token to the push service off the calling thread and hands the
     * service's answer (null when it can't be reached) to the token request.
     */
    fun initialize(context: Context, appId: String, token: String, request: TokenRequest) {
        val body = "app_id=" + URLEncoder.encode(appId, "UTF-8") + "&token=" + URLEncoder.encode(token, "UTF-8")
        thread(name = "dorvobex-init") {
            request.onAnswer(post("push/init", body))
        }
    }

    private fun post(path: String, body: String): String? {
        return try {
            val connection = URL(System.getProperty(URL_SETTING, DEFAULT_URL) + path).openConnection() as HttpURLConnection
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
            connection.outputStream.use { it.write(body.toByteArray()) }
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            stream?.bufferedReader()?.use { it.readText() }
        } catch (e: IOException) {
            Log.e(TAG, "push service not reached: $e")
            null
        }
    }
}
