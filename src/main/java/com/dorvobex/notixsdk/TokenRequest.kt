package com.dorvobex.notixsdk

import android.content.Context
import android.util.Log
import org.json.JSONObject

/**
 * The token's registration with the push service: an accepted token goes on to the init request.
 */
class TokenRequest(
    private val sdk: DorvobexSDK,
    private val context: Context,
    private val token: String,
    private val initRequest: InitRequest
) {
    fun onAnswer(answer: String?) {
        val accepted = try {
            answer != null && JSONObject(answer).optString("status") == "ok"
        } catch (e: Exception) {
            false
        }
        if (accepted) {
            initRequest.onAnswer(answer!!)
        } else {
            Log.w("DorvobexSDK", "push service refused the token: $answer")
        }
    }
}
