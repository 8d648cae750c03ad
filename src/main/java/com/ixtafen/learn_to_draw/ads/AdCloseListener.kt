/*
 * A single-method functional interface, so callers can register a Kotlin lambda to be told when an
 * ad closes.
 */
package com.ixtafen.learn_to_draw.ads

fun interface AdCloseListener {
    fun onAdClose(rewarded: Boolean, isVideo: Boolean, isInterstitial: Boolean, adType: String)
}
