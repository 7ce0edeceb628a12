/*
 * Holds string resource ids, not text; a caller turns each into a message with getString, so the
 * message follows the device's language. The values are copied from the module's R class when this
 * class loads.
 */
package app.resources;

import com.dorlemex.documentdetector.R;

/**
 * Messages of the device checks' errors.
 */
public final class Strings {
    public static final int safetyCheckResult = R.string.safety_check_result;
    public static final int errorCameraState = R.string.error_camera_state;
    public static final int errorRootedDevice = R.string.error_rooted_device;
    public static final int errorPrimarySecureSetting = R.string.error_primary_secure_setting;
    public static final int errorSecondarySecureSetting = R.string.error_secondary_secure_setting;
    public static final int errorDebuggable = R.string.error_debuggable;
    public static final int errorSignatureMismatch = R.string.error_signature_mismatch;
    public static final int errorDefault = R.string.error_default;
}
