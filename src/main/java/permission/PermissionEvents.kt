/*
 * Analytics events for the permission cycle. The request event lists every permission asked for at
 * once, while the granted and denied events each name a single permission.
 */
package permission

import analytics.AnalyticsEvent

class PermissionRequestedEvent(permissions: List<String>) :
    AnalyticsEvent("PERMISSION_REQUESTED", properties = mapOf("permissions" to permissions))

class PermissionGrantedEvent(permission: String) :
    AnalyticsEvent("PERMISSION_GRANTED", properties = mapOf("permission" to permission))

class PermissionDeniedEvent(permission: String) :
    AnalyticsEvent("PERMISSION_DENIED", properties = mapOf("permission" to permission))
