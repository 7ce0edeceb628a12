package app.safety;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import org.jetbrains.annotations.Nullable;

/**
 * Stand-in for the device-integrity service of Google Play services, which is not served here. It
 * answers only from what the device it is given shows: the services missing or disabled is a
 * result (their codes 1 and 3), installed and enabled is onStarted. It verifies nothing more and
 * reports no pass it did not compute. The callback is told on the main thread.
 */
public final class SafetyCheck {

    public interface Callback {
        void onStarted();

        void onResult(int resultCode, @Nullable Intent intent);
    }

    private static final String SERVICES_PACKAGE = "com.google.android.gms";
    private static final int SERVICE_MISSING = 1;
    private static final int SERVICE_DISABLED = 3;

    private SafetyCheck() {
    }

    public static void start(Context context, Callback callback) {
        int resultCode;
        try {
            ApplicationInfo services = context.getPackageManager().getApplicationInfo(SERVICES_PACKAGE, 0);
            resultCode = services.enabled ? 0 : SERVICE_DISABLED;
        } catch (PackageManager.NameNotFoundException e) {
            resultCode = SERVICE_MISSING;
        }
        final int result = resultCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == 0) {
                callback.onStarted();
            } else {
                callback.onResult(result, null);
            }
        });
    }
}
