package com.dranebex.core.utils.helpers

import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.coroutineScope

@Deprecated("This code is not thread-safe and should not be used. Use the ControlledRunner implementation below instead.", ReplaceWith(""), DeprecationLevel.ERROR)
class ControlledRunnerExampleImplementation<T> {
    private var activeTask: Deferred<T>? = null

    /**
     * Cancels any previous coroutine started using this function, then starts running [block].
     * It's guaranteed that if this function is called again, [block] will be cancelled if it has
     * not yet finished.
     */
    @Suppress("DEPRECATION_ERROR")
    @Deprecated("This code is not thread-safe. Use ControlledRunner below instead.", ReplaceWith(""), DeprecationLevel.ERROR)
    suspend fun cancelPreviousThenRun(block: suspend () -> T): T {
        // Waits for the cancelled task to finish, so the earlier block has stopped before the new
        // one starts.
        activeTask?.cancelAndJoin()
        return coroutineScope {
            async { block() }.also { activeTask = it }.await()
        }
    }

    /**
     * Joins any previous coroutine started using this function.
     * If one is already running, waits until it finishes.
     * Otherwise, starts running [block].
     */
    @Suppress("DEPRECATION_ERROR")
    @Deprecated("This code is not thread-safe. Use ControlledRunner below instead.", ReplaceWith(""), DeprecationLevel.ERROR)
    suspend fun joinPreviousOrRun(block: suspend () -> T): T {
        val prev = activeTask
        return if (prev != null) {
            // A caller arriving while a task is active gets that task's result or exception
            // instead of running its own block.
            prev.await()
        } else {
            coroutineScope {
                val new = async { block() }
                // Clears the slot on any completion (success, failure or cancellation), so the
                // next call runs a fresh block instead of awaiting a finished one.
                new.invokeOnCompletion { activeTask = null }
                activeTask = new
                new.await()
            }
        }
    }
}
