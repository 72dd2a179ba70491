/*
 * Lists category names as clickable cells for the popup, where a cell's position is also the page
 * index in HighQuanFragment's ViewPager. The click reaches the fragment's static viewPager and
 * popWindow, so both must be set before any cell is tapped.
 */
package com.talvonex.hry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HighReturnGrid;
import com.talvonex.hry.fragment.newfragment.HighQuanFragment;

import java.util.List;

/**
 * The categories in the 高佣精选 popup; tapping one shows its page and closes the popup.
 */
public class HighReturnGridAdapter extends BaseAdapter {
    private List<HighReturnGrid> mList;
    private Activity mActivity;

    public HighReturnGridAdapter(List<HighReturnGrid> list, Activity activity) {
        mList = list;
        mActivity = activity;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_high_grid, viewGroup, false);
        }
        ((TextView) view).setText(mList.get(i).getCategory_name());
        // A new listener is set on every bind, so a recycled cell jumps to its current position
        // and not to the one it was first made for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HighQuanFragment.viewPager.setCurrentItem(i);
                HighQuanFragment.popWindow.dismiss();
            }
        });
        return view;
    }
}
