/*
 * One-method callback taking back a T; AtomicShareable holds one.
 */
package com.evvilor.common.buffer;

public interface Recycler<T> {
    void recycle(T content);
}
