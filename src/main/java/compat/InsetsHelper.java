package compat;

import android.os.Build;
import android.view.Window;
import android.view.WindowInsetsController;

import androidx.annotation.RequiresApi;

/**
 * The Android 11+ counterparts of the immersive system UI flags used on older versions.
 */
@RequiresApi(api = Build.VERSION_CODES.R)
public final class InsetsHelper {
    private InsetsHelper() {
    }

    /** Hidden bars come back for a while on a swipe from the edge, as SYSTEM_UI_FLAG_IMMERSIVE did. */
    public static void applyBehavior(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }

    /** The content is laid out behind the system bars, as the LAYOUT_* flags did. */
    public static void applyWindow(Window window) {
        window.setDecorFitsSystemWindows(false);
    }
}
