// Stands in for PictureSelector v2's DoubleUtils (com.luck.picture.lib): tells a second tap too soon after the last one.
package com.luck.picture.lib.tools;

import android.os.SystemClock;

public final class DoubleUtils {
    private static final long INTERVAL = 800;
    private static long lastClickTime = -INTERVAL;

    private DoubleUtils() {
    }

    public static boolean isFastDoubleClick() {
        long time = SystemClock.elapsedRealtime();
        if (time - lastClickTime < INTERVAL) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
