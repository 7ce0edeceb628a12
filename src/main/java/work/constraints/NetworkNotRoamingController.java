/*
 * Gates work whose required network type is NOT_ROAMING on the network-state tracker. It treats
 * such work as met only for a connected network that, from API 24 on, is also not roaming.
 */
package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.Logger;
import androidx.work.NetworkType;

public class NetworkNotRoamingController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkNotRoamingCtrlr");

    public NetworkNotRoamingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.NOT_ROAMING;
    }

    @Override
    boolean isConstrained(@NonNull NetworkState value) {
        // From API 24, satisfied needs isConnected() and isNotRoaming() both true; older versions check isConnected() alone and
        // log on every evaluation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Example: when the device is connected while roaming, isNotRoaming is false, so this
            // returns true and the base class reports the work as not met.
            return (!value.isConnected() || !value.isNotRoaming());
        } else {
            // Below API 24 roaming is not checked at all, so a connected roaming network satisfies
            // the constraint.
            Logger
                    .get()
                    .debug(TAG, "Not-roaming network constraint is not supported before API 24, only checking "
                            + "for connected state.");
            return !value.isConnected();
        }
    }
}
