/*
 * Sets the decor view's flags to hide the status and navigation bars, with the sticky immersive
 * mode so a swipe shows them only briefly.
 */
package connectivity;

import android.view.View;
import android.view.Window;

/**
 * Restores the full-screen look of the capture screens after a dialog or a click changed it.
 */
public final class WindowUtils {

    private WindowUtils() {
    }

    public static void apply(Window window) {
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }
}
