/*
 * Fixes the order of a fragment's setup: createView builds the view, then initData and initView
 * run, then the view goes to the framework.
 */
package com.talvonex.hry.dao;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A fragment that makes its view in createView, then sets it up in initData and initView.
 */
public abstract class BaseFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        // Both hooks run before onCreateView returns, so getView() is still null inside them and
        // they must reach the layout through what createView kept.
        initData();
        initView();
        return view;
    }

    public abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    public abstract void initData();

    public abstract void initView();
}
