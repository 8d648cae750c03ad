/*
 * Runs a callback either inline or on the Android main thread through a Handler bound to the main
 * looper.
 */
package com.ixtafen.notifier

import android.os.Handler
import android.os.Looper

object MainThreadDispatcher {
    private val mainHandler = Handler(Looper.getMainLooper())

    fun runOnMainThread(runOnMainThread: Boolean, call: () -> Unit) {
        if (!runOnMainThread or isInMainThread()) {
            //回调物件参数false或当前线程为主线程，直接执行call回调
            call()
        } else {
            // Posted work runs later, and the caller returns without waiting for it.
            mainHandler.post { call() }
        }
    }

    private fun isInMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }
}
