/*
 * Checks the runner's two modes under runBlocking. cancelPreviousThenRun must cancel the active
 * block and wait out its cleanup before running the new one. joinPreviousOrRun must give a caller
 * who arrives mid-run that run's result or failure, then run a fresh block once it ends.
 */
@file:Suppress("DEPRECATION_ERROR")

package com.dranebex.core.utils.helpers

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith

class ControlledRunnerExampleImplementationTest {
    @Test
    fun cancelPreviousThenRunStopsTheEarlierBlockBeforeRunningItsOwn() = runBlocking<Unit> {
        val runner = ControlledRunnerExampleImplementation<String>()
        // Completed inside the first block, so the second call is made only while the first is
        // surely active.
        val started = CompletableDeferred<Unit>()
        var firstStopped = false
        val first = async {
            runner.cancelPreviousThenRun {
                started.complete(Unit)
                try {
                    awaitCancellation()
                } finally {
                    // Cleanup takes 50 ms even while cancelled, so an overlapping second block
                    // would still see firstStopped false.
                    withContext(NonCancellable) { delay(50) }
                    firstStopped = true
                }
            }
        }
        started.await()

        // The block returns "overlap" if it starts before the earlier cleanup finishes.
        assertEquals("second", runner.cancelPreviousThenRun { if (firstStopped) "second" else "overlap" })
        assertFailsWith<CancellationException> { first.await() }
    }

    @Test
    fun joinPreviousOrRunSharesTheActiveOutcomeThenRunsFresh() = runBlocking {
        val runner = ControlledRunnerExampleImplementation<String>()

        // Starts a gated block, lets a second caller arrive while it is active, then opens the gate.
        suspend fun runTwoCallers(block: suspend () -> String): List<Result<String>> {
            val gate = CompletableDeferred<Unit>()
            val first = async { runCatching { runner.joinPreviousOrRun { gate.await(); block() } } }
            // On runBlocking's single thread, yield lets the async just started run until it
            // suspends, so the order of arrival is fixed.
            yield()
            val second = async { runCatching { runner.joinPreviousOrRun { "second" } } }
            yield()
            gate.complete(Unit)
            return listOf(first.await(), second.await())
        }

        assertEquals(listOf("first", "first"), runTwoCallers { "first" }.map { it.getOrThrow() })
        // The second caller gets the first block's failure, not its own "second".
        assertEquals(listOf("boom", "boom"), runTwoCallers { error("boom") }.map { it.exceptionOrNull()?.message })
        // Once the shared run has ended, a new call runs its own block.
        assertEquals("fresh", runner.joinPreviousOrRun { "fresh" })
    }
}
