package com.jallelor.sdk.frame

import android.media.AudioTrack
import android.os.Process
import android.os.SystemClock
import com.jallelor.sdk.core.ReflectionCache
import com.jallelor.sdk.network.WrappedException
import com.jallelor.sdk.utils.ByteChunker
import com.jallelor.sdk.utils.ByteCodec
import java.lang.reflect.Method
import java.nio.charset.StandardCharsets

class ByteArrayEncoder {
    private val chunks = mutableListOf<ByteArray>()
    private var timestamp: Long = 0

    fun setTimestamp(timestamp: Long) {
        this.timestamp = timestamp
    }

    fun encodeBytes(bytes: ByteArray, isFinal: Boolean, key: String): ByteArray {
        // Every call appends its transformed frame, so chunks keeps growing across calls,
        // including calls where isFinal is false.
        chunks.add(transformBytes(bytes))
        return if (isFinal) {
            // The key's UTF-8 bytes are combined with every chunk collected so far, and the
            // result is transformed again.
            val encoded = transformBytes(ByteChunker.chunk(key.toByteArray(StandardCharsets.UTF_8), chunks))
            try {
                // The target method is resolved reflectively once and cached under its key
                val cache = ReflectionCache.methodCache
                var method = cache[-1027392999]
                if (method == null) {
                    val minVolume = AudioTrack.getMinVolume()
                    val volumeSign = if (minVolume > 0f) 1 else if (minVolume == 0f) 0 else -1
                    val threadTime = SystemClock.currentThreadTimeMillis()
                    val threadTimeSign = if (threadTime < -1L) -1 else if (threadTime == -1L) 0 else 1
                    method = (ReflectionCache.loadClass(
                        31 - (Process.myPid() shr 22),
                        volumeSign.toChar(),
                        threadTimeSign + 296
                    ) as Class<*>).getMethod("int", ByteArray::class.java, ByteArray::class.java, String::class.java)
                    cache[-1027392999] = method
                }
                (method as Method).invoke(null, bytes, encoded, key) as ByteArray
            } catch (e: Throwable) {
                // Reflection wraps the invoked method's exception, so its cause is rethrown;
                // errors without a cause propagate unchanged.
                throw e.cause ?: e
            }
        } else {
            bytes
        }
    }

    fun getTimestamp() = timestamp

    private fun transformBytes(bytes: ByteArray): ByteArray {
        return try {
            ByteCodec.deflate(bytes)
        } catch (e: Exception) {
            // Any codec failure reaches callers as WrappedException.
            throw WrappedException(e)
        }
    }
}
