/*
 * Declares clone as a public method returning a plain Object.
 */
package com.evvilor.common.buffer;

public interface Clone {
    Object clone();
}
