package work.constraints;

import a2.i_2;

import android.content.Context;

import androidx.annotation.NonNull;

import c2.p_2;

public class BatteryChargingController extends ConstraintController<Boolean> {

    public BatteryChargingController(Context context, e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).b());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        return workSpec.j.f();
    }

    @Override
    boolean isMet(@NonNull Boolean value) {
        // A true tracker value counts as satisfied; the inversion follows the isMet contract.
        return !value;
    }
}
