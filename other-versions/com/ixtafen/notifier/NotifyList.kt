/*
 * Keeps an ArrayList whose mutating methods report each change to registered NotifyListener
 * objects. Each mutator first makes the change through the ArrayList superclass, then hands a
 * listener callback to notifyListeners. notifyListeners snapshots the listener set and runs the
 * callbacks through MainThreadDispatcher, by default on the main thread. onNotEmpty is sent when
 * an insert or set starts from an empty list, and onEmpty when a removal leaves it empty.
 * Listeners sit in a HashSet, so registering the same listener twice has no extra effect.
 */
package com.ixtafen.notifier

import java.util.ArrayList
import java.util.HashSet

open class NotifyList<T> : ArrayList<T>() {


    override val size: Int
        get() {
            return super.size
        }


    private val listeners = HashSet<NotifyListener<T>>()



    /**
     * Listeners are copied before dispatch so callbacks may add or remove listeners without
     * disturbing the loop, and the contains check skips any listener removed before its turn. When
     * post is true and the caller is off the main thread, the callbacks run later.
     */
    private fun notifyListeners(post: Boolean = true, call: NotifyListener<T>.() -> Unit) {
        if (listeners.isEmpty()) {
            return
        }

        val safeList = HashSet<NotifyListener<T>>().apply {
            addAll(listeners)
        }

        MainThreadDispatcher.runOnMainThread(post) {
            safeList.forEach { listener->
                if (listeners.contains(listener)) {
                    listener.call()
                }
            }
        }
    }

    override fun add(element: T): Boolean {
        val empty = isEmpty()
        // Captured before the insert because ArrayList.add appends at the old size: adding to a
        // list of 3 reports index 3.
        val index = size
        val result = super.add(element)
        notifyListeners {
            onItemInserted(index, element)

            if (empty) {
                onNotEmpty()
            }
        }

        return result
    }

    /**
     * Inserts through the superclass only, so no listener hears of it; notifyAllData can announce
     * such changes afterwards.
     */
    fun addWithoutNotify(o: T) {
        try {
            super.add(o)
        } catch (e: Exception) {
        }
    }

    override fun add(index: Int, element: T) {
        val empty = isEmpty()
        super.add(index, element)
        notifyListeners {
            onItemInserted(index, element)

            if (empty) {
                onNotEmpty()
            }
        }
    }

    override fun addAll(elements: Collection<T>): Boolean {
        if (elements.isEmpty()) {
            return false
        }

        val empty = isEmpty()
        // The old size is the start of the inserted range: adding 3 items to a list of 2 reports
        // onItemRangeInserted(2, 3).
        val size = size
        val result = super.addAll(elements)
        if (result) {
            notifyListeners {
                onItemRangeInserted(size, elements.size)

                if (empty) {
                    onNotEmpty()
                }
            }
        }

        return result
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        if (elements.isEmpty()) {
            return false
        }

        val empty = isEmpty()
        val result = super.addAll(index, elements)
        if (result) {
            notifyListeners {
                onItemRangeInserted(index, elements.size)

                if (empty) {
                    onNotEmpty()
                }
            }
        }

        return result
    }

    /**
     * Removes the element at fromIndex, then inserts at toIndex either item or, when item is null,
     * the removed element; toIndex counts positions after the removal. Equal indexes return with
     * no change and no notification.
     */
    fun move(fromIndex: Int, toIndex: Int, item: T? = null) {
        if (fromIndex == toIndex) return

        val source = removeAt(fromIndex)
        add(toIndex, item ?: source)
        notifyListeners {
            onItemMoved(fromIndex, toIndex)
        }
    }

    override fun remove(element: T): Boolean {
        // The index is looked up before removal so the listener gets the position the element
        // held; super.remove drops the first equal element, which is the one indexOf found.
        val index = indexOf(element)
        if (index >= 0) {
            val result = super.remove(element)
            if (result) {
                notifyListeners {
                    onItemRemoved(index)

                    // Evaluated when the callback runs, so a posted callback sees the list as it
                    // is at that moment.
                    if (isEmpty()) {
                        onEmpty()
                    }
                }
            }
            return result
        }
        return false
    }

    override fun removeAt(index: Int): T {
        val item = super.removeAt(index)
        notifyListeners {
            onItemRemoved(index)

            if (isEmpty()) {
                onEmpty()
            }
        }

        return item
    }


    override fun set(index: Int, element: T): T {
        val empty = isEmpty()
        val originalElement = get(index)
        // When the same reference is already stored, the list is left untouched, yet onItemChanged
        // is still sent.
        val result: T = if (originalElement === element) {
            originalElement
        } else {
            super.set(index, element)
        }

        notifyListeners {
            onItemChanged(index, element)

            if (empty) {
                onNotEmpty()
            }
        }

        return result
    }


    open fun addListener(listener: NotifyListener<T>) {
        listeners.add(listener)
    }

    open fun removeListener(listener: NotifyListener<T>) {
        listeners.remove(listener)
    }

    fun hasListener(listener: NotifyListener<T>): Boolean {

        return listeners.contains(listener)
    }

    /**
     * Lets subclasses skip work when nobody is listening.
     */
    protected fun hasListeners(): Boolean {
        return !listeners.isEmpty()
    }


    /**
     * Sends onDataSetChanged without touching the list, for changes the finer callbacks do not
     * describe.
     */
    fun notifyAllData() {
        notifyListeners {
            onDataSetChanged()
        }
    }
}
