/*
 * Coroutine exception handler whose handleException is empty, so any uncaught coroutine exception
 * passed to it is dropped without logging or rethrowing.
 */
package com.evvilor.common.utils

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

internal class UncaughtCoroutineExceptionHandler :
    AbstractCoroutineContextElement(CoroutineExceptionHandler),
    CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
    }
}
