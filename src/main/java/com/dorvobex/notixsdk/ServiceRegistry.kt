package com.dorvobex.notixsdk

/**
 * Registry of the SDK's services.
 */
class ServiceRegistry
