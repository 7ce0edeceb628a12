/*
 * Three analytics events with no properties, marking that the preview was shown, confirmed or
 * retaken.
 */
package preview

import analytics.AnalyticsEvent

class PreviewShownEvent : AnalyticsEvent("PREVIEW_SHOWN")

class PreviewConfirmEvent : AnalyticsEvent("PREVIEW_CONFIRM")

class PreviewRetakeEvent : AnalyticsEvent("PREVIEW_RETAKE")
