/*
 * Runs three checks from cheapest to costliest and returns true at the first hit: the build tags,
 * then a file existence test for each known su path, then a package lookup for each known root
 * manager package. A device that passes all three gives false.
 */
package app.rootcheck;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import java.io.File;

/**
 * Tells whether the device is rooted: a system built with test keys, a su binary in one of the
 * places root tools put it, or a root manager app installed.
 */
public class RootChecker {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/su", "/system/sd/xbin/su", "/system/bin/failsafe/su", "/su/bin/su",
            "/data/local/su", "/data/local/bin/su", "/data/local/xbin/su"};

    private static final String[] ROOT_MANAGERS = {"com.topjohnwu.magisk", "eu.chainfire.supersu",
            "com.noshufou.android.su", "com.koushikdutta.superuser"};

    private final Context context;

    public RootChecker(Context context) {
        this.context = context;
    }

    public boolean isRooted() {
        // Build.TAGS may be null, and then this check is skipped.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        for (String packageName : ROOT_MANAGERS) {
            try {
                // A missing package throws NameNotFoundException, and the loop moves on to the
                // next name; any package that is found means rooted.
                context.getPackageManager().getPackageInfo(packageName, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
            }
        }
        return false;
    }
}
