/*
 * Records whether the fragment is the page the user sees, and calls lazyLoad every time that hint
 * turns true, not just the first time, so subclasses load on showing rather than on creation.
 */
package com.talvonex.hry.widget;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads when it becomes the shown page.
 */
public abstract class LazyFragment extends Fragment {
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isVisible = isVisibleToUser;
        if (isVisibleToUser) {
            lazyLoad();
        }
    }

    protected abstract void lazyLoad();
}
