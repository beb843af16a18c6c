package com.dorvobex.notixsdk

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.IBinder
import com.dorvobex.notixsdk.api.ApiClient

class DorvobexSDK :Service() {
    companion object {
        const val DEFAULT_STATE = 0
    }

    private val mbinder = LocalBinder()
    /**
     * Each bind returns a new plain Binder, not mbinder.
     */
    override fun onBind(intent: Intent?): IBinder = Binder()
    inner class LocalBinder: Binder()

    private val serviceRegistry = ServiceRegistry()
    private var state: SdkState? = null
    private val apiClient: ApiClient = ApiClient()
    // Created alongside the client but never used
    private val spareApiClient: ApiClient = ApiClient()
    fun initialize(context: Context,appId: String,token: String){
        // callbackStub returns its input unchanged, so the init request gets its value back as is.
        val initCallback : (String) -> String = ::callbackStub
        // InitRequest is built inside TokenRequest, and both receive the same token and this
        // instance.
        apiClient.initialize(context, appId, token,TokenRequest(this,
            context,
            token,InitRequest(this
                ,context,appId,token, initCallback)))
    }

    // Pass-through callback handed to the init request
    private fun callbackStub(value: String): String = value

}
