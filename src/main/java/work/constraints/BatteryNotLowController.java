package work.constraints;

import a2.i_2;

import android.content.Context;

import androidx.annotation.NonNull;

import c2.p_2;

/**
 * A true tracker value means matching work is unblocked; false keeps it blocked.
 */
public class BatteryNotLowController extends ConstraintController<Boolean> {

    public BatteryNotLowController(Context context, e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).a());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        return workSpec.j.g();
    }

    @Override
    boolean isMet(@NonNull Boolean value) {
        return !value;  // "Not low" is the constraint, so return the inverse.
    }
}
