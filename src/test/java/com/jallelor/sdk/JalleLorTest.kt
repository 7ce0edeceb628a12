package com.jallelor.sdk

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
import com.jallelor.sdk.capture.mode.RendererView
import com.jallelor.sdk.codec.CodecScope
import com.jallelor.sdk.ui.FullScreenActivity
import example.FaceHostActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.MediaCodecInfoBuilder
import org.robolectric.shadows.ShadowCamera
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowMediaCodecList
import org.robolectric.shadows.ShadowSensor

/**
 * The face SDK as an app starts it (example.FaceHostActivity), against the face server stand-in:
 * a token from its REST side, the public start, the face screen and its camera preview.
 */
@RunWith(RobolectricTestRunner::class)
class JalleLorTest {
    private lateinit var server: FaceServer
    private lateinit var token: String
    private lateinit var host: FaceHostActivity
    private lateinit var screen: FullScreenActivity

    @Before
    fun start() {
        server = FaceServer.start("partner-credential")
        // The screen's animations (the logo's shimmer, the oval's spin) run for ever: frames come
        // only when a test moves the clock, not at each idle.
        ShadowChoreographer.setPaused(true)
        ShadowCamera.addCameraInfo(0, Camera.CameraInfo().apply { facing = Camera.CameraInfo.CAMERA_FACING_FRONT })
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("test.avc.encoder").setIsEncoder(true)
            .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                .setMediaFormat(MediaFormat.createVideoFormat(CodecScope.H264.mimeType, 640, 480))
                .setColorFormats(intArrayOf(CodecCapabilities.COLOR_FormatYUV420SemiPlanar)).build())
            .build())
        val sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager::class.java)
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
        token = ApiServiceFactory(LivenessApi::class.java, server.url(), 10, null, null).service
            .requestAuthorizationToken("partner-credential", TokenLivenessParameters()).execute().body()!!.token
    }

    @After
    fun stop() {
        server.stop()
    }

    private fun await(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    /**
     * The app starts a session; the face screen opens, and its renderer's callbacks (called here:
     * the GL thread gets no surface) give the camera its texture, on which the preview starts.
     */
    private fun openScreen() {
        host = Robolectric.buildActivity(FaceHostActivity::class.java).setup().get()
        host.startFace(server.streamUrl(), token)
        val intent = shadowOf(host).nextStartedActivity
        assertEquals(FullScreenActivity::class.java.name, intent.component!!.className)
        screen = Robolectric.buildActivity(FullScreenActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val renderer = screen.findViewById<RendererView>(R.id.jallelor__rendererView)!!
        renderer.onSurfaceCreated(null, null)
        renderer.onSurfaceChanged(null, 1080, 1920)
        renderer.onDrawFrame(null)
        await { shadowOf(camera()).isPreviewing }
    }

    /** The framework camera that the session opened (its handle, state machine, camera controller, camera session). */
    private fun camera(): Camera {
        var part: Any = host.session
        for (name in listOf("session", "presenter", "camera", "camera")) {
            part = part.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(part)
        }
        return part as Camera
    }

    @Test
    fun theAppsStartOpensTheScreenWhoseRendererStartsTheCameraAndWhoseCloseButtonCancels() {
        openScreen()
        await { JalleLorState.Connected in host.states }
        screen.findViewById<android.view.View>(R.id.jallelor__closeButtonImageView)!!.performClick()
        await { JalleLorState.Canceled(Canceler.USER) in host.states }
        await { server.result(token) != null }
        assertEquals("cancel: USER", server.result(token)["canceled"].asString)
        await { screen.isFinishing }
    }
}
