/*
 * Shows a short toast through T with the application context.
 */
package com.talvonex.hry.utils;

import com.talvonex.hry.App;

public class ToastUtil {

    public static void showToast(String message) {
        T.showMessage(App.getContext(), message);
    }
}
