/*
 * Wraps a ByteBuffer whose sharing is counted through AtomicShareable. getData takes a read-only
 * or read reference while holding the lock. When the last reference goes, onLastRef hands the
 * buffer to its recycler, if there is one.
 */
package com.evvilor.common.buffer

import java.nio.ByteBuffer

class ShareableByteBuffer(recycler: Recycler<ShareableByteBuffer>?, size: Int, direct: Boolean) :
    AtomicShareable<ShareableByteBuffer>(recycler), Clone {
    /**
     * 创建数据
     */
    constructor(data: ByteBuffer, direct: Boolean) : this(null, 0, direct) {
        if (!direct) {
            isAdapterDirect = false
        }
        // The primary constructor has already allocated a zero-size buffer, and that buffer is
        // replaced here by the given data.
        mData = data
    }

    private var isAdapterDirect = true
    private var mData: ByteBuffer

    init {
        mData = if (direct)
            ByteBuffer.allocateDirect(size) else ByteBuffer.allocate(size)
        mData.position(0)
        mData.limit(size)
    }

    fun getData(readOnly: Boolean= false): ByteBuffer {
        lock()
        if (readOnly) {
            ref()
        } else {
            if (isReading()) {
                await()
            }
            read()
        }
        // Each call sets the position back to zero but keeps the limit, so every caller reads from
        // the start.
        mData.rewind()
        unlock()
        return mData
    }

    override fun onLastRef() {
        recycler?.recycle(this)
    }

    /**
     * Returns this same instance with one more reference, so the data is shared and not copied.
     */
    override fun clone(): ShareableByteBuffer {
        ref()
        return this
    }

}
