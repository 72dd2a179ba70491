/*
 * Reads the "token" preference with "" as the default; getNewToken does the same without a caller
 * context, through App.
 */
package com.talvonex.hry.utils;

import android.content.Context;

import com.talvonex.hry.App;

/**
 * The login token, stored by the login screen; "" when no one is logged in.
 */
public class Token {

    public static String getToken(Context context) {
        return SPUtils.getPrefString(context, "token", "");
    }

    public static String getNewToken() {
        return getToken(App.getContext());
    }
}
