/*
 * Counts the events passed to onEvent for subclasses to read; reset sets the count back to zero.
 */
package analytics


/**
 * An event counter
 */
internal abstract class EventCounter {

    private var count: Int = 0

    protected fun getCount(): Int {
        return count
    }

    open fun reset() {
        count = 0
    }

    open fun onEvent(event: AnalyticsEvent) {
        count++
    }
}
