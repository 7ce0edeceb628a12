/*
 * Ties work that requires storage not to be low to the storage-not-low tracker. matchesWork
 * selects that work, and the base class reports it as not met while the tracker reads false.
 */
package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(@NonNull Context context, @NonNull TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getStorageNotLowTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiresStorageNotLow();
    }

    @Override
    boolean isConstrained(@NonNull Boolean value) {
        return !value;  // "Not low" is the constraint, so return the inverse.
    }
}
