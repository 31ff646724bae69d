package com.caltetor.customer

import kotlinx.coroutines.CompletableDeferred

/**
 * A one-time answer a coroutine waits for: await suspends until signal is called; later signals
 * are ignored.
 */
class MyCondition {
    private val answer = CompletableDeferred<Boolean>()

    suspend fun await(): Boolean = answer.await()

    fun signal(result: Boolean) {
        answer.complete(result)
    }
}
