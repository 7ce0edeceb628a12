/*
 * Gates work that needs a connected network on the network-state tracker. Only work whose required
 * network type is CONNECTED is tracked here; the METERED, NOT_ROAMING and UNMETERED types are
 * handled by sibling controllers.
 */
package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.constraints.NetworkState;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import androidx.work.NetworkType;

public class NetworkConnectedController extends ConstraintController<NetworkState> {

    public NetworkConnectedController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isConstrained(@NonNull NetworkState value) {
        // From API 26, isConnected() and isValidated() must both be true to count as satisfied; earlier, isConnected() alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Example on API 26 or later: a network that is connected but not validated returns
            // true, so the base class reports the work as not met.
            return (!value.isConnected() || !value.isValidated());
        } else {
            return !value.isConnected();
        }
    }
}
