/*
 * Closeable coroutine scope that pairs a supervisor job with a handler that swallows uncaught
 * exceptions.
 */
package com.evvilor.common.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import java.io.Closeable
import kotlin.coroutines.CoroutineContext

internal class SafeCoroutineScope(context: CoroutineContext) :
    CoroutineScope, Closeable {
    override val coroutineContext: CoroutineContext

    init {
        coroutineContext = SupervisorJob() + context + UncaughtCoroutineExceptionHandler()
    }

    override fun close() {
        // Cancels only the current children; the scope's own job stays active, so new coroutines
        // can still be launched after close.
        coroutineContext[Job]?.children?.forEach {
            it.cancel()
        }
    }
}
