/*
 * Each event keeps its name, a severity that is INFO unless given, and params taken from its
 * properties; type reads the severity back.
 */
package analytics

/**
 * An event the flows post to the event counter; params are sent with its name and type.
 */
abstract class AnalyticsEvent(
    val name: String,
    val severity: EventSeverity = EventSeverity.INFO,
    properties: Map<String, Any?> = emptyMap()
) {
    /**
     * The unchecked cast retypes the same map; no entry is copied or filtered.
     */
    @Suppress("UNCHECKED_CAST")
    val params: Map<String, Any> = properties as Map<String, Any>
}

/**
 * The event's severity. An extension, since several events keep a property of their own named
 * type.
 */
val AnalyticsEvent.type: EventSeverity
    get() = severity
