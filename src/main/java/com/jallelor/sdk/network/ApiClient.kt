/*
 * Sets up WebSocket connections over OkHttp, pinning certificates for the target host whenever the
 * connection config supplies pins. createConnection is the public entry point: buildClientBuilder
 * turns the config's pins into a set, picks either a plain builder or one from
 * pinnedClientBuilder, and then the caller adds the timeout and builds. buildRequest makes the
 * request for the same url, and both parts are handed to WebSocketConnection. Every method also
 * rewrites the two shared seed fields of this object.
 */
package com.jallelor.sdk.network

import android.content.Context
import com.jallelor.sdk.pinning.CertificatePinFactory
import com.jallelor.sdk.pinning.CertificatePinFactory.toCertificatePinner
import com.jallelor.sdk.public_.WebSocketConnection
import com.jallelor.sdk.session.ConnectionConfig
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

// counter and staticSeed are advanced on every call; some of their parities end the call with an exception.
object ApiClient {
  /**
   * Each update to counter and staticSeed is reduced with % 128, and each method reads one of them
   * and writes the other.
   */
  private var counter = 1
  private var staticSeed: Int
  init {
    var constructorMarker = counter
    val jvmDefaultMode = constructorMarker xor 117 or (constructorMarker and 117)
    // This expression equals counter + 117, reduced mod 128, so with counter starting at 1,
    // staticSeed starts at 118.
    staticSeed = ((jvmDefaultMode shl 1) - (constructorMarker.inv() and 117 or (constructorMarker and 117.inv()))) % 128
  }
  /**
   * Returns a fresh builder that already holds the pinner, while the caller still adds the timeout
   * and calls build().
   */
  private fun pinnedClientBuilder(
      url: String,
      pins: Set<String>
  ): OkHttpClient.Builder {
    // The pinner is keyed to the host taken from url, so the pins only apply to that host.
    val result: OkHttpClient.Builder = OkHttpClient.Builder().let {
      it.certificatePinner(
          CertificatePinFactory.CertificatePin(extractHost(url), pins).toCertificatePinner()
      )
    }
    val actualDefaultPlatformMode = staticSeed
    val seedOr = actualDefaultPlatformMode or 111
    val actualDefaultAssertionsMode =
        (seedOr shl 1) - ((actualDefaultPlatformMode and 111).inv() and seedOr)
    // (s or 111) shl 1 minus s xor 111 equals s + 111, so a staticSeed of 118 gives 229 % 128,
    // which is 101.
    counter = actualDefaultAssertionsMode % 128
    if (((if (actualDefaultAssertionsMode % 2 == 0) 22 else 6) != 6)) {
      try {
        32 / 0
        return result
      } catch (e: Throwable) {
        throw e
      }
    }
    return result
  }

  /**
   * Returns an unpinned builder when the config yields no pins, and a pinned builder for url's
   * host otherwise.
   */
  private fun buildClientBuilder(
    url: String,
    connectionConfig: ConnectionConfig
  ): OkHttpClient.Builder {
    val pins = connectionConfig.pins()
    // The capacity is the pin count when pins is a Collection and 10 otherwise, and the list only
    // holds the iterated pins until they become a set.
    val pinList = ArrayList<String>(if (pins is Collection<*>) pins.size else 10)
    val iterator = pins.iterator()
    val entrySeed = counter
    val doubledOr = (entrySeed or 107) shl 1
    val negatedXor = -(entrySeed xor 107)
    // This uses the same add-and-reduce identity, so staticSeed becomes (counter + 107) % 128, and
    // a counter of 101 gives 208 % 128, which is 80.
    staticSeed = (((doubledOr or negatedXor) shl 1) - (negatedXor xor doubledOr)) % 128
    val hasPins: Boolean
    while (iterator.hasNext()) {
      val loopSeed = counter
      val masked = loopSeed and 101
      val next = masked - (-(-((loopSeed xor 101) or masked))).inv() - 1
      staticSeed = next % 128
      pinList.add(iterator.next())
      if (next % 2 != 0) {
        throw NullPointerException()
      }
    }
    // Converting to a set drops duplicate pins.
    val pinSet = pinList.toSet()
    // Only emptiness after deduplication decides the branch, so a config whose pins all repeat one
    // value still counts as pinned.
    if (!(pinSet.isEmpty())) {
      val seed = staticSeed
      val low = seed and 33
      val doubled = ((seed xor 33) or low) shl 1
      val negated = -(low.inv() and (seed or 33))
      counter = ((doubled and negated) + (doubled or negated)) % 128
      val masked = seed and 57
      val merged = (seed xor 57) or masked
      counter = ((masked xor merged) + ((merged and masked) shl 1)) % 128
      hasPins = true
    } else {
      val seed = staticSeed
      val sum = ((seed or 14) shl 1) - (seed xor 14)
      counter = (sum.inv() + ((sum and 0.inv()) shl 1)) % 128
      hasPins = false
    }
    if (!(hasPins)) {
      val builder = OkHttpClient.Builder()
      val seed = counter
      val sum = (seed xor 8) + ((seed and 8) shl 1)
      val next = (sum and 0.inv()) + (sum or -1)
      staticSeed = next % 128
      if (next % 2 == 0) {
        return builder
      }
      throw NullPointerException()
    }
    val seed = staticSeed
    val doubled = (seed or 79) shl 1
    val negated = -(seed xor 79)
    val next = ((doubled or negated) shl 1) - (negated xor doubled)
    counter = next % 128
    if (next % 2 != 0) {
      // Only the non-empty path reaches pinnedClientBuilder, so a pinner is never built from an empty
      // set.
      val builder = pinnedClientBuilder(url, pinSet)
      val current = staticSeed
      counter = ((current xor 39) + ((current and 39) shl 1)) % 128
      return builder
    }
    pinnedClientBuilder(url, pinSet)
    throw NullPointerException()
  }
  /**
   * Builds a request for url, and then sets staticSeed to (counter + 65) % 128, because flipped
   * plus carried equals seed plus 65.
   */
  private fun buildRequest(url: String): Request =
      Request.Builder().url(url).build().also {
        val seed = counter
        val flipped = seed xor 65
        val carried = (seed and 65) shl 1
        staticSeed = ((flipped xor carried) + ((carried and flipped) shl 1)) % 128
      }
  fun createConnection(
    url: String,
    context: Context,
    connectionConfig: ConnectionConfig
  ): WebSocketConnection {
    // The timeout is passed to connectTimeout() as whole seconds before build() makes the client.
    val client = buildClientBuilder(url, connectionConfig)
        .connectTimeout(connectionConfig.timeoutSeconds(), TimeUnit.SECONDS)
        .build()
    // The connection gets the built client together with a request for the same url that the
    // pinner's host came from.
    return WebSocketConnection(client, buildRequest(url)).also {
        val seed = counter
        val sum = ((seed or 52) shl 1) - (seed xor 52)
        val next = sum.inv() + ((sum and 0.inv()) shl 1)
        staticSeed = next % 128
        if (next % 2 != 0) {
          75 / 0
        }
    }
  }
}
