/*
 * Adds to AtomicRefCounted a recycler, given at construction and replaceable, which subclasses can
 * reach in onLastRef through getRecycler.
 */
package com.evvilor.common.buffer;

public abstract class AtomicShareable<T> extends AtomicRefCounted {
    private Recycler<T> recycler;

    public AtomicShareable(Recycler<T> rcycler) {
        this.recycler = rcycler;
    }

    public final Recycler<T> getRecycler() {
        return recycler;
    }

    public final void setRecycler(Recycler<T> recycler) {
        this.recycler = recycler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public abstract void onLastRef();
}
