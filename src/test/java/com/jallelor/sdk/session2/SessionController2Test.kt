package com.jallelor.sdk.session2

import android.hardware.Camera
import android.hardware.Sensor
import android.hardware.SensorManager
import android.media.MediaCodecInfo.CodecCapabilities
import android.media.MediaFormat
import android.os.Looper
import app.liveness.api.LivenessApi
import app.network.ApiServiceFactory
import backend.FaceServer
import com.caf.facelivenessiproov.server.models.parameters.TokenLivenessParameters
import com.jallelor.sdk.CallbackNames
import com.jallelor.sdk.codec.CodecScope
import com.jallelor.sdk.Canceler
import com.jallelor.sdk.JalleLorState
import com.jallelor.sdk.config.AssuranceLevel
import com.jallelor.sdk.contract.Recorder
import com.jallelor.sdk.core.AttestationType
import com.jallelor.sdk.result.Result2
import com.jallelor.sdk.session.CameraConfig
import com.jallelor.sdk.session.ConnectionConfig
import java.util.concurrent.CopyOnWriteArrayList
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSensor

/**
 * A face session as its composition root builds it, against the face server stand-in, up to the
 * camera step; the caller's callback is registered with CallbackNames.
 */
@RunWith(RobolectricTestRunner::class)
class SessionController2Test {
    private val context = RuntimeEnvironment.getApplication()
    private val states = CopyOnWriteArrayList<Pair<String, JalleLorState>>()
    private lateinit var server: FaceServer
    private lateinit var token: String
    private lateinit var controller: SessionController2

    @Before
    fun start() {
        server = FaceServer.start("partner-credential")
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(CodecScope.H264.mimeType, 640, 480))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420SemiPlanar)).build())
            .build())
        shadowOf(context.getSystemService(SensorManager::class.java)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        CallbackNames.register(Recorder { states.add(it.session.getToken() to it.state) })
        token = ApiServiceFactory(LivenessApi::class.java, server.url(), 10, null, null).service
            .requestAuthorizationToken("partner-credential", TokenLivenessParameters()).execute().body()!!.token
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun startSession(token: String) {
        controller = SessionController2(ContextHolder(context), server.streamUrl(), token,
            CameraConfig(ConnectionConfig(5)), AttestationType.NONE)
        controller.breakConfig.start()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    private fun callerStates(token: String) = states.filter { it.first == token }.map { it.second }

    private fun reachCameraStep() {
        startSession(token)
        await { controller.streams.cameraState.value != null }
        assertEquals(AssuranceLevel.LIVENESS, controller.streams.cameraState.value!!.level)
    }

    @Test
    fun anIssuedTokenReachesTheCameraStepWithItsProfileAndTheServerHasTheStartAndTheTelemetry() {
        reachCameraStep()
        assertEquals("LIVENESS", server.level(token))
        await { server.telemetry(token).isNotEmpty() }
        assertEquals("connected", server.telemetry(token)[0].asJsonObject["event_type"].asString)
        await { JalleLorState.Connected in callerStates(token) }
    }

    @Test
    fun aUserCancelEndsTheSessionAtTheCallerAndTheServer() {
        reachCameraStep()
        controller.streams.result2Stream.tryEmit(Result2.Loading)
        await { JalleLorState.Canceled(Canceler.USER) in callerStates(token) }
        await { server.result(token) != null }
        assertEquals("cancel: USER", server.result(token)["canceled"].asString)
    }

    @Test
    fun aServerErrorEndsTheSessionWithTheErrorAtTheCaller() {
        startSession("never-issued")
        await { callerStates("never-issued").any { it is JalleLorState.Failed } }
        val failed = callerStates("never-issued").last() as JalleLorState.Failed
        assertTrue(failed.exception.message!!.startsWith("invalid_token"))
        assertEquals(null, controller.streams.cameraState.value)
    }
}
