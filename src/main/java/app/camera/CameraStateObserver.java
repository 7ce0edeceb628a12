/*
 * A caller gets an observer from of, sets its flags, and then calls observe, which registers a
 * camera availability callback whose events run on the main thread. The callback keeps its own set
 * of available camera ids and the last value it reported. It sends the listener a value only when
 * that value differs from the last one, so repeats are dropped. The flags are read from the
 * observer at each event, so changing them after observe still takes effect.
 */
package app.camera;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

/**
 * Watches the device's cameras through the camera service and tells its listener whether the
 * camera is ready: any camera available, or, when strict, every camera. A continuous observer
 * reports each change; otherwise it reports once and stops watching.
 */
public class CameraStateObserver {

    public interface Listener {
        void onCameraState(boolean cameraReady);
    }

    private final Context context;
    private boolean strict;
    private boolean continuous;

    private CameraStateObserver(Context context) {
        this.context = context;
    }

    public static CameraStateObserver of(Context context) {
        return new CameraStateObserver(context);
    }

    public CameraStateObserver setStrict(boolean strict) {
        this.strict = strict;
        return this;
    }

    public CameraStateObserver setContinuous(boolean continuous) {
        this.continuous = continuous;
        return this;
    }

    public void observe(Listener listener) {
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        manager.registerAvailabilityCallback(new CameraManager.AvailabilityCallback() {
            // Filled from the camera service's events; the service also reports each available
            // camera right after the callback is registered.
            private final Set<String> available = new HashSet<>();
            // Null until the first report, so the first value always reaches the listener.
            private Boolean reported;

            @Override
            public void onCameraAvailable(String cameraId) {
                available.add(cameraId);
                report();
            }

            @Override
            public void onCameraUnavailable(String cameraId) {
                available.remove(cameraId);
                report();
            }

            private void report() {
                boolean ready;
                try {
                    // Example: with 2 of 3 cameras available, strict gives false, while non-strict
                    // gives true as long as at least one camera is available.
                    ready = strict ? available.size() == manager.getCameraIdList().length
                            : !available.isEmpty();
                } catch (CameraAccessException e) {
                    ready = false;
                }
                // The callback unregisters before it reports, so a one-shot observer ends after
                // its first event.
                if (!continuous) {
                    manager.unregisterAvailabilityCallback(this);
                }
                if (reported == null || reported != ready) {
                    reported = ready;
                    listener.onCameraState(ready);
                }
            }
        }, new Handler(Looper.getMainLooper()));
    }
}
