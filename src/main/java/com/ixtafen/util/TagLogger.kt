/*
 * Writes values at info level under a tag, joined by spaces, through one shared instance; null
 * values print as null.
 */
package com.ixtafen.util

import android.util.Log

/**
 * Logs a tag's values on one line, separated by spaces.
 */
class TagLogger private constructor() {

    fun logInfo(tag: String, vararg values: Any?) {
        Log.i(tag, values.joinToString(" "))
    }

    companion object {
        val instance = TagLogger()
    }
}
