/*
 * Reads the status bar height and the screen width, both in pixels.
 */
package com.talvonex.hry.utils;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {

    public static int getStateHeight(Activity activity) {
        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Returns 0 when the platform has no such resource.
        return id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
