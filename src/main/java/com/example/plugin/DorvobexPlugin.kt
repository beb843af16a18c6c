package com.example.plugin

import android.app.Activity
import android.content.Context
import androidx.annotation.NonNull
import com.dorvobex.notixsdk.DorvobexSDK
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result
import kingmodapk.mobi.R

class DorvobexPlugin: FlutterPlugin, MethodCallHandler, ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private var channel : MethodChannel? = null
  private var activity: Activity? = null
  private var sdk: DorvobexSDK = DorvobexSDK();


  override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    // The Dart side must open a channel with exactly this name, or its calls never reach this
    // handler.
    channel = MethodChannel(binding.binaryMessenger, "jojoy.dorvobex")
    channel?.setMethodCallHandler(this)
  }

  override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
    channel?.setMethodCallHandler(null)
    channel = null
  }

  override fun onMethodCall(call: MethodCall, @NonNull result: Result) {
    // Every call fails while no activity is attached. That includes the gap between a
    // config-change detach and the reattach.
    if (activity == null) {
      result.error("", "mActivity is null", null)
      return;
    }
    if (call.method =="init") {
        try {
          val context: Context = activity!!
          // Both resource strings are read through the activity, which is also the context given
          // to initialize.
          this.sdk.initialize(context, context.getString(R.string.dorvobex_app_id), context.getString(R.string.dorvobex_token))
          result.success(true)
        } catch (error: Exception) {
          result.success(false)
        }
      return;
    }
    // Any method name other than "init" is answered as not implemented.
    result.notImplemented()

  }

  override fun onAttachedToActivity(binding: ActivityPluginBinding) {
    activity = binding.activity;
  }

  override fun onDetachedFromActivity() {
    activity = null;
  }

  override fun onDetachedFromActivityForConfigChanges() {
    activity = null;
  }

  override fun onReattachedToActivityForConfigChanges(@NonNull binding: ActivityPluginBinding) {
    activity = binding.activity;
  }
}
