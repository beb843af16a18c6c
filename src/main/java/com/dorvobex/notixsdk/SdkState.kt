package com.dorvobex.notixsdk

/**
 * State of the SDK.
 */
class SdkState
