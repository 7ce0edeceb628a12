/*
 * Scope and tag helpers: checkScope stops a cancelled owner's work by throwing, tag derives a log
 * tag from the class's simple name, and several no-op markers remain callable.
 */
package com.jallelor.sdk.utils

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

object ScopeUtils {
    /**
     * Throws CancellationException once the scope is canceled, so a canceled owner does no more
     * work.
     */
    @JvmStatic
    fun checkScope(scope: CoroutineScope) = scope.ensureActive()

    /**
     * The log tag of an object: its class's simple name.
     */
    @JvmStatic
    fun getTag(owner: Any): String = owner.javaClass.simpleName

    /**
     * The log tag of an object, as getTag.
     */
    @JvmStatic
    fun tag(owner: Any): String = getTag(owner)

    /**
     * Marks where a stripped log statement stood; does nothing.
     */
    @JvmStatic
    fun attach(owner: Any) {
    }

    /**
     * Marks where a stripped log statement stood; does nothing.
     */
    @JvmStatic
    fun track(owner: Any) {
    }

    /**
     * Marks where a stripped log statement stood; does nothing.
     */
    @JvmStatic
    fun runScoped(owner: Any) {
    }

    /**
     * Marks where a stripped log statement stood; does nothing.
     */
    @JvmStatic
    fun checkMachine(owner: Any) {
    }
}

/**
 * Lets a scope check itself inside a loop; it throws only once the scope's job is cancelled.
 */
fun CoroutineScope.checkScope() = ScopeUtils.checkScope(this)

/**
 * Any object's tag, e.g. "FrameGate" for a FrameGate instance.
 */
val Any.tag: String
    get() = ScopeUtils.getTag(this)
