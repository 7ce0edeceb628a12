package work.constraints;

import a2.i_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import c2.p_2;

import u1.j_2;
import u1.k_2;

public class NetworkMeteredController extends ConstraintController<y1.b_2> {
    private static final String TAG = j_2.f("NetworkMeteredCtrlr");

    public NetworkMeteredController(Context context, e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        return workSpec.j.b() == k_2.METERED;
    }

    @Override
    boolean isMet(@NonNull y1.b_2 value) {
        // From API 26, satisfied needs a() and b() both true; older versions check a() alone and
        // log on every evaluation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (!value.a() || !value.b());
        } else {
            j_2
                    .c()
                    .a(TAG, "Metered network constraint is not supported before API 26, only checking "
                            + "for connected state.");
            return !value.a();
        }
    }
}
