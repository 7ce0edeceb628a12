/*
 * Example: a max of 256 MB, total of 64 and free of 16 means 48 used, so 208 is available.
 */
package app.memory

/**
 * The memory of the app's runtime, in bytes: what it may still take before its limit, and its limit.
 */
class RuntimeMemory(private val runtime: Runtime) {

    fun availableMemory(): Long = runtime.maxMemory() - (runtime.totalMemory() - runtime.freeMemory())

    fun totalMemory(): Long = runtime.maxMemory()
}
