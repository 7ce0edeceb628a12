package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;

import androidx.work.NetworkType;

public class NetworkUnmeteredController extends ConstraintController<androidx.work.impl.constraints.NetworkState> {

    public NetworkUnmeteredController(@NonNull Context context, @NonNull androidx.work.impl.utils.taskexecutor.TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getNetworkStateTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        // TEMPORARILY_UNMETERED work matches only from API 30; earlier this controller ignores it.
        return workSpec.constraints.getRequiredNetworkType() == NetworkType.UNMETERED || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                && workSpec.constraints.getRequiredNetworkType() == NetworkType.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isMet(@NonNull androidx.work.impl.constraints.NetworkState value) {
        // Satisfied only when a() is true and b() is false.
        return !value.isConnected() || value.isMetered();
    }
}
