/*
 * Makes a T for a recycler from a given unit, and releases one.
 */
package com.evvilor.common.buffer;

public interface Allocator<T> {
    T allocate(Recycler<T> recycler, T unit);
    void release(T content);
}
