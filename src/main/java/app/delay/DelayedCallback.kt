package app.delay

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

class DelayedCallback(val delayMillis: Long, val block: suspend () -> Unit) {
    suspend operator fun invoke(scope: CoroutineScope)  {
        // A zero or negative delay skips suspension and goes straight to the cancellation check.
        if (delayMillis > 0) {
            delay(delayMillis)
        }
        // Skip the callback if the scope was cancelled while waiting
        if (scope.isActive) {
            block()
        }
    }
}
