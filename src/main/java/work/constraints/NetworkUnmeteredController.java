/*
 * Gates work that needs an unmetered network on the network-state tracker, counting it as
 * satisfied for a connected network that is not metered.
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

public class NetworkUnmeteredController extends ConstraintController<NetworkState> {

    public NetworkUnmeteredController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        // On API 30 (R) and later, work asking for TEMPORARILY_UNMETERED is tracked here as well
        // and judged by the same connected-and-not-metered rule; below that version it does not
        // match.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isConstrained(@NonNull NetworkState value) {
        // Satisfied only when isConnected() is true and isMetered() is false.
        return !value.isConnected() || value.isMetered();
    }
}
