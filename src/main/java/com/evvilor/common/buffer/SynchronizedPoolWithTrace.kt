/*
 * Wraps a SynchronizedPool of ShareableByteBuffer and logs each allocate, recycle and release
 * under the AUDIO_BUFFER tag. When allocate gets null from the pool, it logs a failure along with
 * the pool's running count of fresh allocations.
 */
package com.evvilor.common.buffer

import android.util.Log

class SynchronizedPoolWithTrace(private val pool: SynchronizedPool<ShareableByteBuffer>) {
    fun allocate(): ShareableByteBuffer? {
        val byteBuffer = pool.allocate()
        Log.d(
            "AUDIO_BUFFER",
            "Audio Buffer allocate one frame ${if (byteBuffer == null) "failed" else "success"} " +
                " allocate buffer count ${pool.allocateBufferCount} "
        )
        return byteBuffer
    }

    fun recycle(obj: ShareableByteBuffer) {
        pool.recycle(obj)
        Log.d("AUDIO_BUFFER", "Audio Buffer recycle one frame ")
    }

    fun release() {
        pool.release()
        Log.d("AUDIO_BUFFER", "Audio Buffer release ")

    }

}
