package com.evvilor.common.buffer

/**
 * [limit]代表最大池子大小
 */
class SynchronizedPool<T>(val allocator: Allocator<T>,val limit: Int = Int.MAX_VALUE) : Recycler<T>, Releasable {
    private val cache = ArrayList<T>()
    var allocateBufferCount = 0
        private set
    @Synchronized
    fun allocate(): T? {
        val reused = if (cache.isEmpty()) null else {
            cache.removeAt(cache.size - 1)
        }
        if (reused == null) {
            allocateBufferCount++
        }
        // Past limit fresh allocations, returns only a reused buffer, reset, or null; the count still
        // grows on each failed attempt.
        return if (allocateBufferCount>limit && reused == null) null else allocator.allocate(this, reused)
    }

    @Synchronized
    override fun recycle(obj: T) {
        cache.add(obj)
    }

    @Synchronized
    override fun release() {
        cache.forEach {
            allocator.release(it)
        }
    }
}
