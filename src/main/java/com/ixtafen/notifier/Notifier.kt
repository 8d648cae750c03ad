/*
 * Holds a set of callbacks and applies a given action to each, by default on the main thread via
 * MainThreadDispatcher. It works from a snapshot, so callbacks may unregister during dispatch.
 */
package com.ixtafen.notifier

import java.util.HashSet

open class Notifier<CALL> {
    private val callbacks: MutableSet<CALL> = HashSet()

    fun dispatch(runOnMainThread: Boolean = true, call: (CALL) -> Unit) {
        if (callbacks.isEmpty()) {
            //没有回调，无需做任何操作
            return
        }

        val safeSet = HashSet<CALL>().apply {
            addAll(callbacks)
        }
        // runOnMainThread 默认值为true，为false时在当前线程直接执行
        MainThreadDispatcher.runOnMainThread(runOnMainThread) {
            for (callback: CALL in safeSet) {
                //call()中可能导致removeCallback()，需要再判断一次
                if (callbacks.contains(callback)) {
                    call(callback)
                }
            }
        }
    }

    open fun addCallback(callback: CALL): Unit {
        callbacks.add(callback)
    }

    open fun removeCallback(callback: CALL): Unit {
        callbacks.remove(callback)
    }

    /**
     * Returns the live set itself, not a copy, so changes to it change who receives later
     * dispatches.
     */
    fun getCallbacks(): HashSet<CALL> {
        return callbacks as HashSet<CALL>
    }
}
