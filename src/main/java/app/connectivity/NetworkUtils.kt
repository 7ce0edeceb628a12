/*
 * Builds a fresh NetworkInfoEvent for the active network on each call, mixing deprecated
 * NetworkInfo fields with NetworkCapabilities ones. Below Android 10, or when no capabilities come
 * back, both speeds and the signal are 0 and capabilities is null.
 */
package app.connectivity

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import app.deviceinfo.NetworkInfoEvent

object NetworkUtils {

    /**
     * The active network: its kind from the legacy network info, its bandwidth (kbps), signal and
     * capabilities from its capabilities (Android 10 and up). No active network gives an empty event.
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun getNetworkInfo(context: Context): NetworkInfoEvent {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the method returns before any capability lookup.
        val info = manager.activeNetworkInfo ?: return NetworkInfoEvent()
        val capabilities = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // activeNetwork can be null or already gone, and then this result is null; each use
            // below falls back to a default.
            manager.getNetworkCapabilities(manager.activeNetwork)
        } else null
        return NetworkInfoEvent(
            uploadSpeed = capabilities?.linkUpstreamBandwidthKbps ?: 0,
            downloadSpeed = capabilities?.linkDownstreamBandwidthKbps ?: 0,
            type = info.typeName,
            subtype = info.subtypeName,
            extra = info.extraInfo,
            signalStrength = capabilities?.signalStrength ?: 0,
            capabilities = capabilities?.let {
                // The argument order follows CapabilitySet's constructor: internet, validated,
                // notMetered.
                CapabilitySet(
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET),
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED),
                    it.hasCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
                )
            }
        )
    }
}
