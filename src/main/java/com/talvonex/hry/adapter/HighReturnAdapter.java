/*
 * Binds a list of HighReturn beans to grid cells, recycling the convert view and filling it from
 * the item at the position. The constructor keeps the caller's list itself, so changes to it show
 * after notifyDataSetChanged.
 */
package com.talvonex.hry.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HighReturn;
import com.talvonex.hry.utils.ImageUtils;

import java.util.List;

/**
 * The cells of the 全部高返 grid: image, title, price and return.
 */
public class HighReturnAdapter extends BaseAdapter {
    private List<HighReturn> mList;
    private Activity mActivity;

    public HighReturnAdapter(List<HighReturn> list, Activity activity) {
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
        // The position doubles as the id, so ids shift when items are added or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled cell is reused, and every field below is overwritten, so nothing from the
        // previous item stays.
        if (view == null) {
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_high_return, viewGroup, false);
        }
        HighReturn item = mList.get(i);
        ImageUtils.setImage(mActivity, item.getGoods_img(), view.findViewById(R.id.iv_goods));
        ((TextView) view.findViewById(R.id.tv_title)).setText(item.getGoods_title());
        ((TextView) view.findViewById(R.id.tv_price)).setText("￥" + item.getGoods_price());
        ((TextView) view.findViewById(R.id.tv_return)).setText("返￥" + item.getFcommission());
        return view;
    }
}
