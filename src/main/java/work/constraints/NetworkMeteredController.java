/*
 * Gates work whose required network type is METERED on the network-state tracker. It reports such
 * work as met only when the network is connected and, from API 26 on, also metered.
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

public class NetworkMeteredController extends ConstraintController<NetworkState> {
    private static final String TAG = Logger.tagWithPrefix("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.METERED;
    }

    @Override
    boolean isConstrained(@NonNull NetworkState value) {
        // From API 26, satisfied needs isConnected() and isMetered() both true; older versions check isConnected() alone and
        // log on every evaluation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example: on a connected unmetered network, isMetered is false, so this returns true
            // and the work waits.
            return (!value.isConnected() || !value.isMetered());
        } else {
            // On these versions a connected unmetered network also satisfies the constraint, so
            // metered work may run on it.
            Logger
                    .get()
                    .debug(TAG, "Metered network constraint is not supported before API 26, only checking "
                            + "for connected state.");
            return !value.isConnected();
        }
    }
}
