/*
 * Supplies buffers to a pool. A reused ShareableByteBuffer is reset and returned; otherwise a new
 * one of the fixed size and kind is built. Release does nothing.
 */
package com.evvilor.common.buffer

class ByteBufferAllocator(val size: Int, private var direct: Boolean) :
    Allocator<ShareableByteBuffer> {

    override fun release(obj: ShareableByteBuffer) {
    }

    override fun allocate(
        recycler: Recycler<ShareableByteBuffer>,
        reuse: ShareableByteBuffer?
    ): ShareableByteBuffer {
        return reuse?.also {
            reuse.reset()
        } ?: run {
            ShareableByteBuffer(recycler, size, direct)
        }
    }

}
