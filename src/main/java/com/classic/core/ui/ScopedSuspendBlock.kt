/*
 * Runs the block only while this scope's coroutine is still active.
 */
package com.classic.core.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive

// 作用域仍处于活跃状态时才执行 block
suspend inline fun CoroutineScope.ScopedSuspendBlock(
    crossinline block: suspend CoroutineScope.() -> Unit
) {
    if (isActive) block()
}
