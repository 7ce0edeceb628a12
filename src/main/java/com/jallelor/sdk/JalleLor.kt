/*
 * start wires a session in a fixed order: it registers the listener, builds the session components
 * from the application context, and opens FullScreenActivity. It then starts the session and
 * returns the session's control as the SessionInfo.
 */
package com.jallelor.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.jallelor.sdk.contract.Recorder
import com.jallelor.sdk.core.AttestationType
import com.jallelor.sdk.session.CameraConfig
import com.jallelor.sdk.session2.ContextHolder
import com.jallelor.sdk.session2.SessionComponents
import com.jallelor.sdk.ui.FullScreenActivity

/**
 * The face SDK's start: an app starts a face session here.
 */
object JalleLor {

    /**
     * Starts a face session on the stream server at [streamUrl] with the session [token] that the
     * app's backend got, and opens the face screen for it. [listener] gets each state of the
     * session (and of any other) through CallbackNames, up to one end state: Finished with the
     * server's result, Canceled or Failed. The app must hold the camera permission.
     */
    @JvmStatic
    @JvmOverloads
    fun start(
        context: Context,
        streamUrl: String,
        token: String,
        cameraConfig: CameraConfig,
        listener: Recorder,
        attestationType: AttestationType = AttestationType.NONE
    ): SessionInfo {
        // The listener is registered before the session starts, so it can't miss the first state.
        CallbackNames.register(listener)
        // Passing the application context keeps the session from holding the calling activity.
        val session = SessionComponents(ContextHolder(context.applicationContext), streamUrl, token, cameraConfig, attestationType)
        val screen = Intent(context, FullScreenActivity::class.java)
        if (context !is Activity) {
            // Starting an activity from a non-Activity context needs a new task, or Android
            // throws.
            screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(screen)
        session.sessionControl.start()
        return session.sessionControl
    }
}
