/*
 * Exposes the registry's scan details as a function, looked up again on every call.
 */
package com.jallelor.sdk.session2

import com.jallelor.sdk.ui.ScanDetails
import com.jallelor.sdk.ui.SdkRegistry

internal object SessionProvider : () -> ScanDetails by { SdkRegistry.instance().scanDetails() }
