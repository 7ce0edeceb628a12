@file:JvmName("UrlHost")

package com.jallelor.sdk.network

// Strips the scheme and returns everything before the first path separator.
fun extractHost(url: String): String =
    url.replace("https://", "").replace("wss://", "").split("/").toTypedArray()[0]
