package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;

import androidx.work.NetworkType;

public class NetworkConnectedController extends ConstraintController<androidx.work.impl.constraints.NetworkState> {

    public NetworkConnectedController(Context context, androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.CONNECTED;
    }

    @Override
    boolean isMet(@NonNull androidx.work.impl.constraints.NetworkState value) {
        // From API 26, a() and d() must both be true to count as satisfied; earlier, a() alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (!value.isConnected() || !value.isValidated());
        } else {
            return !value.isConnected();
        }
    }
}
