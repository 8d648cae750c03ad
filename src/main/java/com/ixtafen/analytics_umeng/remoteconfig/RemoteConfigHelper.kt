/*
 * Wraps the UMRemoteConfig singleton. fetchConfigs turns off auto-update, reports 0 to the
 * callback at once, applies optional XML defaults and registers a listener. When a fetch
 * completes, the listener activates it, and after activation it reports 2. Values are then read by
 * key through getConfigValue.
 */
package com.ixtafen.analytics_umeng.remoteconfig

import androidx.annotation.XmlRes
import com.umeng.cconfig.RemoteConfigSettings
import com.umeng.cconfig.UMRemoteConfig
import com.umeng.cconfig.listener.OnConfigStatusChangedListener

object RemoteConfigHelper {

    /**
     * Only touches the singleton when the array has entries, and the returned instance is
     * discarded.
     */
    private fun checkFirstConfig(configs: Array<ConfigEntry<*>>) {
        if(configs.isNotEmpty()){
            UMRemoteConfig.getInstance()
        }
    }

    fun getConfigValue(key:String):String?{
        return UMRemoteConfig.getInstance().getConfigValue(key)
    }

    fun fetchConfigs(
        configs: Array<ConfigEntry<*>>,
        @XmlRes xmlRes: Int? = null,
        debugMode: Boolean
        , callback: ((Int) -> Unit)? = null
    ) {
        val config =UMRemoteConfig.getInstance()
        config.setConfigSettings(RemoteConfigSettings.Builder().setAutoUpdateModeEnabled(false).build())
        // Invoked before the defaults or the listener are set, so callers see 0 ahead of any fetch
        // outcome.
        callback?.invoke(0)
        xmlRes?.let {
            config.setDefaults(it)
        }
        config.setOnNewConfigfecthed(RemoteConfigListener(configs, callback))
    }

    class RemoteConfigListener(
        private val configs: Array<ConfigEntry<*>>,
        private val callback: ((Int) -> Unit)?
    ) : OnConfigStatusChangedListener {
        override fun onFetchComplete() {
            UMRemoteConfig.getInstance().activeFetchConfig()
            checkFirstConfig(configs)
        }

        override fun onActiveComplete() {
            callback?.invoke(2)
            checkFirstConfig(configs)
        }
    }
}
