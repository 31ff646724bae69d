/*
 * Keeps recycled objects in a list without locking, and hands the most recently recycled one, or
 * null, to the allocator, which decides whether to reuse it or build a new one.
 */
package com.evvilor.common.buffer

class Pool<T>(val allocator: Allocator<T>) : Recycler<T>, Releasable {
    private val cache = ArrayList<T>()
    fun allocate(): T {
        val reused = if (cache.isEmpty()) null else {
            // Taking from the end avoids shifting the rest of the list.
            cache.removeAt(cache.size - 1)
        }
        return allocator.allocate(this, reused)
    }

    override fun recycle(obj: T) {
        cache.add(obj)
    }

    override fun release() {
        cache.forEach {
            allocator.release(it)
        }
    }
}
