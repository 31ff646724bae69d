/*
 * Counts references and pending reads on a shared object and lets threads wait for reads to
 * finish. ref adds a reference and release drops one; a release while reads are pending also drops
 * one read and signals waiters under readLock. reset returns the count to 1 for reuse.
 */
package com.evvilor.common.buffer;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The reference count starts at 1 for the creator. onLastRef fires once, when the release of the
 * last holder leaves the count at 0.
 */
public abstract class AtomicRefCounted implements Releasable {
    private final AtomicInteger _RefCount = new AtomicInteger();
    private final AtomicInteger readCount = new AtomicInteger();
    private final ReentrantLock readLock = new ReentrantLock();
    private final Condition condition = readLock.newCondition();
    public AtomicRefCounted() {
        _RefCount.set(1);
    }
    /**
     * Condition.await needs readLock held, so wrap it in lock() and unlock(); an interrupt is
     * printed and await returns.
     */
    public final void await() {
        try {
            condition.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when exactly one read is pending.
     */
    public final boolean isReading() {
        return readCount.get() == 1;
    }

    public final void lock() {
        readLock.lock();
    }

    public abstract void onLastRef();

    public final void read() {
        readCount.incrementAndGet();
    }

    public final void ref() {
        _RefCount.incrementAndGet();
    }

    @SuppressLint("Assert")
    @Override
    public final void release() {
        // For example after creation (1) and one ref (2), two releases reach 0 and only the second
        // calls onLastRef.
        int refcnt = _RefCount.decrementAndGet();
        if (readCount.get() != 0) {
            readCount.decrementAndGet();
            int x = (readCount.get());
            if (x != 0) {
                Log.e("BUFFER_SHARE", "read is not null:" + x);
            }
            lock();
            condition.signalAll();
            unlock();
        }
        if (refcnt == 0) {
            onLastRef();
        }
    }

    public void reset() {
        _RefCount.set(1);
    }

    public boolean unRefed() {
        return _RefCount.get() == 1;
    }

    public final void unlock() {
        readLock.unlock();
    }
}
