package work.constraints;

import a2.i_2;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import c2.p_2;

import u1.k_2;

public class NetworkConnectedController extends ConstraintController<y1.b_2> {

    public NetworkConnectedController(Context context, e2.a_2 taskExecutor) {
        super(i_2.c(context, taskExecutor).d());
    }

    @Override
    boolean matchesWork(@NonNull p_2 workSpec) {
        return workSpec.j.b() == k_2.CONNECTED;
    }

    @Override
    boolean isMet(@NonNull y1.b_2 value) {
        // From API 26, a() and d() must both be true to count as satisfied; earlier, a() alone
        // decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return (!value.a() || !value.d());
        } else {
            return !value.a();
        }
    }
}
