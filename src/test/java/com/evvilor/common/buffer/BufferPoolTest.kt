package com.evvilor.common.buffer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BufferPoolTest {

    @Test
    fun sharedBuffersReturnToTheirPoolWhenTheLastHolderReleases() {
        val pool = SynchronizedPool(ByteBufferAllocator(16, true), limit = 2)
        val traced = SynchronizedPoolWithTrace(pool)
        val first = traced.allocate()!!
        val data = first.getData()
        assertTrue(data.isDirect)
        assertEquals(16, data.capacity())
        // A clone is the same buffer with one more holder.
        val copy = first.clone()
        assertSame(first, copy)
        assertFalse(first.unRefed())
        // Released down to one holder, the buffer is still held; the last release hands it back
        // and the pool gives it out again, reset.
        copy.release()
        val second = traced.allocate()!!
        assertNotSame(first, second)
        first.release()
        assertSame(first, traced.allocate())
        assertTrue(first.unRefed())
        // Past the limit, only recycled buffers come out, reset too.
        assertNull(traced.allocate())
        assertEquals(3, pool.allocateBufferCount)
        second.release()
        assertSame(second, traced.allocate())
        assertTrue(second.unRefed())
        traced.release()

        // Pool does the same without lock or limit; a read-only holder counts as one more.
        val plain = Pool(ByteBufferAllocator(8, false))
        val heap = plain.allocate()
        assertFalse(heap.getData(readOnly = true).isDirect)
        heap.release()
        heap.release()
        assertSame(heap, plain.allocate())
        assertNotSame(heap, plain.allocate())
        plain.release()
        // A wrapped buffer is handed out as it is, whichever kind is asked for.
        val wrapped = java.nio.ByteBuffer.wrap(byteArrayOf(1, 2))
        assertSame(wrapped, ShareableByteBuffer(wrapped, false).getData())
        assertSame(wrapped, ShareableByteBuffer(wrapped, true).getData())
    }
}
