/*
 * Fills the detail layout from the HomeData passed in the "data" extra, showing its fields as text
 * without parsing them.
 */
package com.talvonex.hry.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.utils.ImageUtils;

/**
 * The detail of the goods it is handed: image, title, price, coupon and return.
 */
public class GoodsDetailActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        // Requires the "data" extra to hold a HomeData, as ActivityJump.toGoodsDetail puts it.
        HomeData data = (HomeData) getIntent().getSerializableExtra("data");
        ImageUtils.setImage(this, data.getGoods_img(), findViewById(R.id.iv_goods));
        ((TextView) findViewById(R.id.tv_title)).setText(data.getGoods_title());
        ((TextView) findViewById(R.id.tv_price)).setText("￥" + data.getGoods_price());
        ((TextView) findViewById(R.id.tv_coupon)).setText(data.getYhq_span());
        ((TextView) findViewById(R.id.tv_return)).setText(data.getFan_all_str() + data.getFcommission());
    }
}
