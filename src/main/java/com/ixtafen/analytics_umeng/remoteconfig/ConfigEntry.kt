/*
 * An open generic class with no members, which RemoteConfigHelper only passes along in arrays.
 */
package com.ixtafen.analytics_umeng.remoteconfig

open class ConfigEntry<T>()
