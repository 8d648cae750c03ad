/*
 * Posts blocks to the main thread after a delay, through one shared Handler.
 */
package com.ixtafen.util

import android.os.Handler
import android.os.Looper

/**
 * Runs blocks on the main looper.
 */
object MainHandler {
    private val handler = Handler(Looper.getMainLooper())

    fun postDelayed(block: () -> Unit, delayMillis: Long) {
        handler.postDelayed(block, delayMillis)
    }
}
