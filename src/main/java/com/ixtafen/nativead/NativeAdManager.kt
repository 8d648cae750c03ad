/*
 * Holds one shared key-to-string lookup that stays null until setConfigProvider installs or
 * replaces it.
 */
package com.ixtafen.nativead

/**
 * Keeps the function through which native ads read their remote settings.
 */
object NativeAdManager {
    var configProvider: ((String) -> String?)? = null
        private set

    @JvmStatic
    fun setConfigProvider(provider: (String) -> String?) {
        configProvider = provider
    }
}
