package com.dorvobex.notixsdk

import android.content.Context
import android.util.Log

/**
 * The SDK's init with the push service; its callback gets the service's answer.
 */
class InitRequest(
    private val sdk: DorvobexSDK,
    private val context: Context,
    private val appId: String,
    private val token: String,
    private val callback: (String) -> String
) {
    fun onAnswer(answer: String) {
        Log.i("DorvobexSDK", "initialized $appId: " + callback(answer))
    }
}
