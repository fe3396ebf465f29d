/*
 * Lays an activity out into the display cutout area, hides the system bars, and measures the
 * cutout's top inset. Callers use the shared instance from getFullScreenTools. They call the
 * onCreate method first, call the focus-change method on each focus change, and read
 * getNotchHeight only after layout, for example from the callback. Before the decor view is
 * attached, its insets are null and the height reads 0.
 */
package com.lanbero.gamesdk.common.utils.notchtools;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.lanbero.gamesdk.common.utils.Utils;
import com.lanbero.gamesdk.common.utils.notchtools.core.NotchProperty;
import com.lanbero.gamesdk.common.utils.notchtools.core.OnNotchCallBack;

/**
 * Full screen that also uses the status bar and notch area.
 */
public class NotchTools {
    private static final NotchTools fullScreenTools = new NotchTools();

    public static NotchTools getFullScreenTools() {
        return fullScreenTools;
    }

    /**
     * Lays the window out under the notch and hides the system bars; the callback, if any, is
     * called once the window is laid out.
     */
    public void fullScreenUseStatusForActivityOnCreate(Activity activity, final OnNotchCallBack callBack) {
        Window window = activity.getWindow();
        // layoutInDisplayCutoutMode exists only from API 28, so older versions only get the bars
        // hidden.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(params);
        }
        Utils.hideVirtualButton(activity);
        if (callBack != null) {
            // Posting defers the callback to the main thread's queue instead of running it inside
            // onCreate.
            window.getDecorView().post(() -> callBack.onNotchPropertyCallback(new NotchProperty()));
        }
    }

    /**
     * The system bars come back when the window loses focus, so they are hidden again.
     */
    public void fullScreenUseStatusForOnWindowFocusChanged(Activity activity) {
        Utils.hideVirtualButton(activity);
    }

    /**
     * Height in px of the notch at the top of the window; 0 when there is none or the window is
     * not laid out yet.
     */
    public int getNotchHeight(Window window) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return 0;
        }
        WindowInsets insets = window.getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        // getSafeInsetTop is 0 for a cutout that is only on a side or the bottom edge.
        return cutout == null ? 0 : cutout.getSafeInsetTop();
    }
}
