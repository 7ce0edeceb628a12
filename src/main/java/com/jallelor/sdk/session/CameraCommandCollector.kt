/*
 * Maps each camera command coming off a flow onto the matching call on GpaFaceCheck's listener,
 * for EXIF data, focal length or exposure lock, and passes the command's one value through
 * unchanged. The collector keeps no state beyond its owner, so one instance serves any number of
 * emissions.
 */
package com.jallelor.sdk.session

import com.jallelor.sdk.result.CameraCommand
import kotlinx.coroutines.flow.FlowCollector

/** Forwards each [CameraCommand] to the owner's listener, if one is set. */
internal class CameraCommandCollector(private val owner: GpaFaceCheck) : FlowCollector<CameraCommand> {
    /**
     * The listener is read on each emission; while it is null, commands are dropped, not queued,
     * so a listener set later misses earlier ones.
     */
    override suspend fun emit(value: CameraCommand) {
        when (value) {
            is CameraCommand.SetExifData -> owner.listener?.setExifData(value.exifData)
            is CameraCommand.SetFocalLength -> owner.listener?.setFocalLength(value.focalLength)
            is CameraCommand.ExposureLockChanged -> owner.listener?.setExposureLocked(value.isLocked)
        }
    }
}
