package work.constraints;

import a2.i_2;

import android.content.Context;

import androidx.annotation.NonNull;

import c2.p_2;

/**
 * Unblocks matching work when the tracker reports true; false or no value blocks it.
 */
public class StorageNotLowController extends ConstraintController<Boolean> {

    public StorageNotLowController(@NonNull Context context, @NonNull e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).e());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        return workSpec.j.i();
    }

    @Override
    boolean isMet(@NonNull Boolean value) {
        return !value;  // "Not low" is the constraint, so return the inverse.
    }
}
