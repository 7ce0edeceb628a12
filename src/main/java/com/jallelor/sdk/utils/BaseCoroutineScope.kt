/*
 * The base for components that own a coroutine scope: subclasses launch work on it, override
 * doStop for their own teardown and handleCoroutineException for failures, and call stop to end
 * everything.
 */
package com.jallelor.sdk.utils

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel

/**
 * A scope of its own on the given context; a failed child leaves the others running and goes to
 * handleCoroutineException.
 */
abstract class BaseCoroutineScope(context: CoroutineContext = Dispatchers.Default) : StoppableCoroutineScope {

    /**
     * SupervisorJob keeps one child's failure from cancelling its siblings, and the handler
     * receives the uncaught failures of launched children.
     */
    override val coroutineContext: CoroutineContext =
        context + SupervisorJob() + CoroutineExceptionHandler { ctx, e -> handleCoroutineException(ctx, e) }

    /**
     * Ends the owner's work: its own stop steps, then every coroutine of the scope.
     */
    override fun stop() {
        // doStop runs before cancel, so the subclass's teardown happens while the scope is still
        // active.
        doStop()
        cancel()
    }

    open fun doStop() {
    }

    open fun handleCoroutineException(context: CoroutineContext, exception: Throwable) {
        exception.printStackTrace()
    }
}
