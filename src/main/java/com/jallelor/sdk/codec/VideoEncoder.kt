package com.jallelor.sdk.codec

import android.media.MediaCodec
import android.media.MediaFormat
import android.util.Size

/**
 * A video encoding session on the platform's encoder (MediaCodec, the selector's primary encoder,
 * else its secondary): frames of [size] in the selector's colour format go in; each output goes
 * to the listener in order, codec configuration as a partial event.
 */
class VideoEncoder(
    private val size: Size,
    private val listener: Listener?,
    private val selector: CodecSelector,
) {
    interface Listener {
        fun onStart()
        fun onError(e: Exception)
        fun onEvent(event: EncoderOutput)
    }

    private var codec: MediaCodec? = null
    private val info = MediaCodec.BufferInfo()

    @Volatile
    var isRunning = false
        private set

    @Synchronized
    fun start() {
        val format = MediaFormat.createVideoFormat(selector.source.scope.mimeType, size.width, size.height).apply {
            setInteger(MediaFormat.KEY_COLOR_FORMAT, selector.colorFormat)
            setInteger(MediaFormat.KEY_BIT_RATE, size.width * size.height * BITS_PER_PIXEL)
            setInteger(MediaFormat.KEY_FRAME_RATE, FRAME_RATE)
            setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, I_FRAME_INTERVAL_SECONDS)
        }
        var failure: Exception? = null
        for (candidate in listOf(selector.primaryCodec, selector.secondaryCodec).distinct()) {
            try {
                codec = MediaCodec.createByCodecName(candidate.name).apply {
                    configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE)
                    start()
                }
                isRunning = true
                listener?.onStart()
                return
            } catch (e: Exception) {
                codec?.release()
                codec = null
                failure = e
            }
        }
        throw CodecException("No encoder could start", failure)
    }

    /**
     * The encoder's name.
     */
    fun encoderName(): String = codec?.name ?: selector.primaryCodec.name

    /**
     * Queues one frame, then hands on the outputs that are ready.
     */
    @Synchronized
    fun offerFrame(data: ByteArray) {
        val running = codec ?: throw CodecException("Encoder not running")
        try {
            val index = running.dequeueInputBuffer(TIMEOUT_US)
            if (index < 0) throw CodecException("No encoder input buffer free")
            running.getInputBuffer(index)!!.apply { clear(); put(data) }
            running.queueInputBuffer(index, 0, data.size, System.nanoTime() / 1000, 0)
        } catch (e: CodecException) {
            throw e
        } catch (e: Exception) {
            throw CodecException(e.message, e)
        }
        drain(false)
    }

    /**
     * Ends the stream, hands on the outputs still in the encoder and releases it.
     */
    @Synchronized
    fun finish() {
        val running = codec ?: return
        try {
            val index = running.dequeueInputBuffer(TIMEOUT_US)
            if (index >= 0) {
                running.queueInputBuffer(index, 0, 0, System.nanoTime() / 1000, MediaCodec.BUFFER_FLAG_END_OF_STREAM)
                drain(true)
            }
            running.stop()
        } catch (e: Exception) {
            listener?.onError(e)
        } finally {
            running.release()
            codec = null
            isRunning = false
        }
    }

    private fun drain(toEnd: Boolean) {
        val running = codec ?: return
        var waits = 0
        try {
            while (true) {
                val index = running.dequeueOutputBuffer(info, if (toEnd) TIMEOUT_US else 0)
                if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
                    // At the end the encoder gets up to a second to give out its last frames.
                    if (toEnd && ++waits < END_WAITS) continue else return
                }
                if (index < 0) continue
                val buffer = running.getOutputBuffer(index)!!
                val bytes = ByteArray(info.size)
                buffer.position(info.offset)
                buffer.get(bytes)
                running.releaseOutputBuffer(index, false)
                val partial = info.flags and MediaCodec.BUFFER_FLAG_CODEC_CONFIG != 0
                if (bytes.isNotEmpty()) listener?.onEvent(EncoderOutput(partial, bytes))
                if (info.flags and MediaCodec.BUFFER_FLAG_END_OF_STREAM != 0) return
            }
        } catch (e: Exception) {
            listener?.onError(e)
        }
    }

    private companion object {
        const val TIMEOUT_US = 10_000L
        const val END_WAITS = 100
        const val BITS_PER_PIXEL = 4
        const val FRAME_RATE = 30
        const val I_FRAME_INTERVAL_SECONDS = 1
    }
}
