/*
 * Binds a list of HomeData items to list rows, showing each product's image, title, coupon,
 * prices, sales and return amount, and opens a detail screen on tap. getView reuses row views
 * through a ViewHolder kept as the row's tag and stored in the shared mHolder field, which is
 * reassigned on every call. The visibility of the return block is decided in layers, and each
 * later step can override an earlier one: first the commission value, then the stored
 * goods_flstyle and all_fx_onoff preferences, and finally app_choujiang_onoff. Taps go through
 * jump2Detail, which picks the detail screen from the item's flags.
 */
package com.talvonex.hry.ui.limit;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.utils.ActivityJump;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.T;

import java.util.List;

public class LimitTimeAdapter extends BaseAdapter {

    private List<HomeData> mList;
    private Activity mActivity;
    private MQuery mQuery;
    /**
     * Holds the holder of whichever row getView bound last; it is not tied to one row.
     */
    private ViewHolder mHolder;


    public LimitTimeAdapter(List<HomeData> items, Activity activity) {
        this.mList = items;
        this.mActivity = activity;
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
        // The item id is the position itself, so ids are only as stable as the list order.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // A null view means there is no row to recycle, so one is inflated with attachToRoot false
        // and its child lookups are cached once in a new holder.
        if (view == null) {
            mQuery = new MQuery(mActivity);
            view = LayoutInflater.from(mActivity).inflate(R.layout.item_limit_time_upgrade, viewGroup, false);
            mHolder = new ViewHolder();
            mHolder.mIvGoods = view.findViewById(R.id.iv_goods);
            mHolder.mIvShopType = view.findViewById(R.id.iv_shop_type);
            mHolder.mTvTitle = view.findViewById(R.id.tv_title);
            mHolder.mTvCoupon = view.findViewById(R.id.tv_coupon);
            mHolder.mTvPlace = view.findViewById(R.id.tv_place);
            mHolder.mTvPriceDesc = view.findViewById(R.id.tv_price_desc);
            mHolder.mTvPrice = view.findViewById(R.id.tv_price);
            mHolder.mTvCoastPrice = view.findViewById(R.id.tv_cost_price);
            mHolder.mTvReturn = view.findViewById(R.id.tv_return);
            mHolder.mTvShopTitle = view.findViewById(R.id.tv_shop_title);
            mHolder.mLlShop = view.findViewById(R.id.ll_shop);
            mHolder.mLlCoupon = view.findViewById(R.id.ll_coupon);
            mHolder.mLlGoods = view.findViewById(R.id.ll_goods);
            mHolder.mTvSales = view.findViewById(R.id.tv_sales);
            mHolder.mIvStore = view.findViewById(R.id.iv_store);
            mHolder.mIvCouponText = view.findViewById(R.id.iv_coupon_text);
            mHolder.mRlCoupon = view.findViewById(R.id.rl_coupon);
            mHolder.mRlReturn = view.findViewById(R.id.rl_return);
            mHolder.mIvGrab = view.findViewById(R.id.iv_grab);


            view.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) view.getTag();
        }
        final HomeData item = mList.get(i);
        ImageUtils.setImage(mActivity, item.getGoods_img(), mHolder.mIvGoods);

        // Both label names are read from preferences on every bind and default to empty, so the
        // price prefix can be just "￥".
        String daoshouName = SPUtils.getPrefString(mActivity, "app_daoshoujia_name", "");
        String quanhouName = SPUtils.getPrefString(mActivity, "app_quanhoujia_name", "");
        ImageUtils.setPicture(mActivity, item.getShop_img(), mHolder.mIvShopType);
        mHolder.mTvTitle.setText(item.getGoods_title());
        mHolder.mTvCoupon.setText(item.getYhq_span());
        mHolder.mTvPlace.setText(item.getProvcity());
        // getYhq must be non-null, since equals is called on it. If it is "1", the after-coupon
        // label is used, so a label "A" gives "A￥"; any other value uses the other label.
        mHolder.mTvPriceDesc.setText(item.getYhq().equals("1") ? quanhouName + "￥" : daoshouName + "￥");
        mHolder.mTvPrice.setText(item.getGoods_price());
        mHolder.mTvCoastPrice.setText("￥" + item.getGoods_cost_price());
        mHolder.mTvReturn.setText(item.getFan_all_str() + item.getFcommission());
        mHolder.mTvShopTitle.setText(item.getShop_title());
        // TextUtils.isEmpty treats both null and "" as empty, so the shop row is hidden for
        // either.
        mHolder.mLlShop.setVisibility(TextUtils.isEmpty(item.getShop_title()) ? View.GONE : View.VISIBLE);
        // This is the only place the return text is made visible again, so a recycled row starts
        // each bind with a fresh decision.
        mHolder.mTvReturn.setVisibility(item.getIs_hide_fl().equals("1") ? View.GONE : View.VISIBLE);
        ImageUtils.setImage(mActivity, item.getGoods_store_img(), mHolder.mIvStore);
        ImageUtils.loadLayoutBg(mActivity, item.getGoods_quanbj_bjimg(), mHolder.mRlCoupon);
        ImageUtils.setImage(mActivity, item.getGoods_quanfont_bjimg(), mHolder.mIvCouponText);
        ImageUtils.loadLayoutBg(mActivity, item.getGoods_fanli_bjimg(), mHolder.mRlReturn);
        ImageUtils.setImage(mActivity, item.getMiaosha_goods_img(), mHolder.mIvGrab);

        // An empty commission or exactly "0" hides the return block; any other value, "0.00"
        // included, shows it again on a recycled row.
        if (TextUtils.isEmpty(item.getFcommission()) || item.getFcommission().equals("0")) {
            mHolder.mRlReturn.setVisibility(View.GONE);
        } else {
            mHolder.mRlReturn.setVisibility(View.VISIBLE);
        }

        // Both branches write the same sales text for styles "0" and "2". They differ only for
        // style "1": with all_fx_onoff "1" the whole return layout is hidden, otherwise only its
        // text is. Any other style value leaves mTvSales as it was.
        if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) {
            if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("0")) {
                mHolder.mTvSales.setText("热销" + item.getGoods_sales());
            } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                mHolder.mRlReturn.setVisibility(View.GONE);
                mHolder.mTvSales.setText("热销" + item.getGoods_sales());
            } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                mHolder.mTvSales.setText(item.getGoods_sales() + "人已买");
            }
        } else {
            if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("0")) {
                mHolder.mTvSales.setText("热销" + item.getGoods_sales());
            } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                mHolder.mTvReturn.setVisibility(View.GONE);
                mHolder.mTvSales.setText("热销" + item.getGoods_sales());
            } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                mHolder.mTvSales.setText(item.getGoods_sales() + "人已买");
            }
        }

        // The stored color is prefixed with "#", so "FF5000" becomes "#FF5000". Color.parseColor
        // throws IllegalArgumentException on a malformed value, and an empty value keeps the
        // current color.
        if (!TextUtils.isEmpty(item.getGoodsfcommissionstr_color())) {
            mHolder.mTvReturn.setTextColor(Color.parseColor("#" + item.getGoodsfcommissionstr_color()));
        }
        if (!TextUtils.isEmpty(item.getGoodsyhqstr_color())) {
            mHolder.mTvCoupon.setTextColor(Color.parseColor("#" + item.getGoodsyhqstr_color()));
        }

        // This uses the same yhq flag as the price prefix, so the coupon block shows only when the
        // after-coupon label is used.
        mHolder.mLlCoupon.setVisibility(item.getYhq().equals("1") ? View.VISIBLE : View.GONE);
        // A new listener is set on every bind and captures this position's final item, so a
        // recycled row opens its current item.
        mHolder.mLlGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Detail(item);
            }
        });
        // This runs last, so when the switch is "1" it overrides every earlier return-block
        // decision. A non-empty string shows the block and replaces the return text, while an
        // empty one hides the block.
        if (SPUtils.getPrefString(mActivity, "app_choujiang_onoff", "").equals("1")) {
            if (!TextUtils.isEmpty(item.getApp_fanli_off_str())) {
                mHolder.mRlReturn.setVisibility(View.VISIBLE);
                mHolder.mTvReturn.setText(item.getApp_fanli_off_str());
            }else {
                mHolder.mRlReturn.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Caches the row's child views once per inflated row so rebinding skips findViewById.
     */
    class ViewHolder {
        private ImageView mIvGoods;
        private ImageView mIvShopType;
        private TextView mTvTitle;
        private TextView mTvCoupon;
        private TextView mTvPlace;
        private TextView mTvPriceDesc;
        private TextView mTvPrice;
        private TextView mTvCoastPrice;
        private TextView mTvReturn;
        private TextView mTvShopTitle;
        private LinearLayout mLlShop;
        private LinearLayout mLlCoupon;
        private LinearLayout mLlGoods;
        private TextView mTvSales;
        private ImageView mIvStore;
        private ImageView mIvCouponText;
        private RelativeLayout mRlCoupon;
        private RelativeLayout mRlReturn;
        private ImageView mIvGrab;
    }

    /**
     * 跳转到对应的商品详情
     *
     * @param data 商品数据
     */
    private void jump2Detail(HomeData data) {
        // Only the exact value "0" blocks the jump with a message. A null is_start, or any other
        // value, lets the jump go ahead.
        if (data.getIs_start() != null && data.getIs_start().equals("0")) {
            T.showMessage(mActivity, "商品还未开抢，请稍后再来~");
            return;
        }
        // The pdd flag is checked before jd, so an item with both set to "1" opens the Pinduoduo
        // detail. Both getters must be non-null for equals.
        if (data.getPdd().equals("1")) {
            ActivityJump.toPinDuoDuoGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), data);
        } else if (data.getJd().equals("1")) {
            // The JD path passes the literal "2" and the coupon URL, which the default path does
            // not.
            ActivityJump.toGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), "2", data.getYhq_url(),
                    data.getIs_tlj(), data);//京东
        } else {
            ActivityJump.toGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), data.getIs_tlj(), data);
        }
    }
}
