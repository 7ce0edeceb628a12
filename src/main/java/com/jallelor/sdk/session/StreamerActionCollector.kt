/*
 * Routes each Message from the flow to the Streamer owner, mostly as a call on the owner's socket.
 * Every emit checks the scope first, then dispatches on the message type, and a null message stops
 * the streamer. A video frame first runs a static hook, looked up by reflection and cached, with
 * CodecType.AND5, then goes out with its extra data Base64-encoded.
 */
package com.jallelor.sdk.session

import android.graphics.Color
import android.media.AudioTrack
import android.view.View
import com.jallelor.sdk.core.CodecType
import com.jallelor.sdk.core.ReflectionCache
import com.jallelor.sdk.core.exception.JalleLorException
import com.jallelor.sdk.result.Message
import com.jallelor.sdk.result.Outcome
import com.jallelor.sdk.state2.Streamer
import com.jallelor.sdk.state2.reasonFor
import com.jallelor.sdk.state2.reasonForCancel
import com.jallelor.sdk.utils.Base64Encoder
import com.jallelor.sdk.utils.ScopeUtils
import java.lang.reflect.Method
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

internal class StreamerActionCollector(
		private val scope: CoroutineScope,
		private val owner : Streamer
) : FlowCollector<Message?> {
	override suspend fun emit(value: Message?) {
		// The scope check runs before any dispatch, including the null stop case.
		ScopeUtils.checkScope(scope)
		with(owner) {
			when (value) {
				null -> stop()
				is Message.Connect -> socket.connectStreamer()
				is Message.ClientStart -> socket.sendSessionStart(value.clientStartPacket)
				is Message.SendClaimAbort -> {
					// onAbort runs before the close packet is sent, so the owner handles the cause
					// first.
					onAbort(value.cause)
					socket.sendClose(Streamer.reasonFor(value.cause))
				}
				is Message.SendClaimCanceled -> socket.sendClose(Streamer.reasonForCancel(value.canceler))
				is Message.CameraSettings -> socket.setFrameSource(value.lensFacing, value.orientation)
				is Message.VideoFrame -> {
					val frame = value.videoData
					// The event hook is looked up reflectively once and the method is cached
					try {
						var method = ReflectionCache.methodCache[-1165876702]
						// On a cache miss the class is loaded, its static "for" method is found
						// and stored, so later frames skip the lookup.
						if (method == null) {
							val maxVolume = AudioTrack.getMaxVolume()
							method = (ReflectionCache.loadClass(Color.argb(0, 0, 0, 0) + 31,
									View.MeasureSpec.getSize(0).toChar(),
									(if (maxVolume > 0.0f) 1 else if (maxVolume == 0.0f) 0 else -1) + 153) as Class<*>)
									.getMethod("for", CodecType::class.java)
							ReflectionCache.methodCache[-1165876702] = method
						}
						(method as Method).invoke(null, CodecType.AND5)
					} catch (e : Throwable) {
						// Rethrowing the cause surfaces the hook's own exception rather than the
						// reflection wrapper, and it leaves emit, so this frame is not sent.
						throw e.cause ?: e
					}
					try {
						// A frame without extra data is sent with an empty string.
						val packed = frame.extraData?.let { Base64Encoder.encode(it) } ?: ""
						socket.sendVideo(frame.data, frame.timestamp, frame.segments, frame.cropRect, packed,
								frame.encoderType, frame.frameType, frame.isFinal)
					} catch (e : JalleLorException) {
						// Only JalleLorException becomes a failed outcome; other exceptions
						// propagate out of emit.
						onTimeout(Outcome.Failed(e))
					}
				}
				is Message.SendTelemetry -> socket.sendTelemetry(value.telemetryData)
				is Message.SendLuxData -> socket.sendLuxData(value.luxData)
			}
		}
	}
}
