/*
 * Wraps a root view: id() finds a child and remembers it, and image, clicked and adapter then act
 * on that child, each returning this for chaining. request() starts a NetAccess with the root's
 * context.
 */
package com.talvonex.hry.network;

import android.app.Activity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListAdapter;

/**
 * Finds a view under a root and sets it up in a chain; also starts requests.
 */
public class MQuery {
    private final View root;
    /**
     * Null until id() is called, so the setters throw if called first; they keep acting on the
     * same child until id() picks another.
     */
    private View view;

    public MQuery(View root) {
        this.root = root;
    }

    public MQuery(Activity activity) {
        this(activity.getWindow().getDecorView());
    }

    public MQuery id(int id) {
        view = root.findViewById(id);
        return this;
    }

    public MQuery image(int resId) {
        ((ImageView) view).setImageResource(resId);
        return this;
    }

    public MQuery clicked(View.OnClickListener listener) {
        view.setOnClickListener(listener);
        return this;
    }

    public MQuery adapter(ListAdapter adapter) {
        ((AbsListView) view).setAdapter(adapter);
        return this;
    }

    public NetAccess request() {
        return new NetAccess(root.getContext());
    }
}
