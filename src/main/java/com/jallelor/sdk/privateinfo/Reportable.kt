/*
 * Generic over the report type; the fields here all fill a JSONObject.
 */
package com.jallelor.sdk.privateinfo

/**
 * Writes what it knows into a report.
 */
interface Reportable<T> {
    fun fill(obj: T)
}
