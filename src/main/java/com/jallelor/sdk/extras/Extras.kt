package com.jallelor.sdk.extras

import android.content.Context

/**
 * Settings of a session that the host app's context gives.
 */
class Extras(private val context: Context)
