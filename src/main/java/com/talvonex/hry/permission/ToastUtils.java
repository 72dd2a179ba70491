/*
 * Shows a long toast through the application context, so callers need no context of their own.
 */
package com.talvonex.hry.permission;

import android.widget.Toast;

import com.talvonex.hry.App;

public class ToastUtils {

    public static void showLongToast(String message) {
        Toast.makeText(App.getContext(), message, Toast.LENGTH_LONG).show();
    }
}
