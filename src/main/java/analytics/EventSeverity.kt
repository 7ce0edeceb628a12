/*
 * Only two levels exist; an AnalyticsEvent given none gets INFO.
 */
package analytics

enum class EventSeverity {
    INFO,
    ERROR
}
