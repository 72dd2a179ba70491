/*
 * A subclass supplies both callbacks, permissionSuccess for the granted case and negativeButton
 * for the refused one.
 */
package com.talvonex.hry.permission;

import android.app.Activity;

/**
 * What to do once a permission that a share needs is granted or refused.
 */
public abstract class CheckPermission {

    public CheckPermission(Activity activity) {
    }

    public abstract void permissionSuccess();

    public abstract void negativeButton();
}
