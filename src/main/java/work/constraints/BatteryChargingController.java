/*
 * Ties WorkManager work that requires charging to the battery-charging tracker. matchesWork
 * selects such work, and the base ConstraintController reports it met or not met to its listener
 * according to isConstrained.
 */
package work.constraints;

import androidx.work.impl.constraints.trackers.Trackers;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context, TaskExecutor taskExecutor) {
        super(Trackers.getInstance(context, taskExecutor).getBatteryChargingTracker());
    }

    @Override
    boolean matchesWork(@NonNull WorkSpec workSpec) {
        return workSpec.constraints.requiresCharging();
    }

    @Override
    boolean isConstrained(@NonNull Boolean value) {
        // A true tracker value counts as satisfied; constrained is its inverse.
        return !value;
    }
}
