/*
 * One-method contract; AtomicRefCounted implements release as dropping one reference.
 */
package com.evvilor.common.buffer;

public interface Releasable {
    void release();
}
