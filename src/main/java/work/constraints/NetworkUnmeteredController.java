package work.constraints;

import a2.i_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import c2.p_2;

import u1.k_2;

public class NetworkUnmeteredController extends ConstraintController<y1.b_2> {

    public NetworkUnmeteredController(@NonNull Context context, @NonNull e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        // TEMPORARILY_UNMETERED work matches only from API 30; earlier this controller ignores it.
        return workSpec.j.b() == k_2.UNMETERED || ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                && workSpec.j.b() == k_2.TEMPORARILY_UNMETERED);
    }

    @Override
    boolean isMet(@NonNull y1.b_2 value) {
        // Satisfied only when a() is true and b() is false.
        return !value.a() || value.b();
    }
}
