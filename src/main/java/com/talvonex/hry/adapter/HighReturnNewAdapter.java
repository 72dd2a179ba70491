/*
 * Shows a list of HomeData products in a RecyclerView, with an optional load-more footer as the
 * last row. Each bind reads SPUtils preferences ("goods_flstyle", "all_fx_onoff",
 * "app_choujiang_onoff") to pick the layout and the texts and visibilities of the price, share and
 * return blocks. Tapping a row goes to jump2Detail, which chooses a detail screen from the pdd and
 * jd flags. Tapping share goes to shareMethod, which checks the login token and the share switch,
 * then hands off to a lazily created ShareGoodsUtils. shareMethod stores the product id, goods
 * type and coupon URL in adapter fields, and the androidJs bridge reads them back, so a share must
 * start before its "share_tdj_success" callback can use them.
 */
package com.talvonex.hry.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talvonex.hry.R;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.permission.CheckPermission;
import com.talvonex.hry.permission.ToastUtils;
import com.talvonex.hry.utils.ActivityJump;
import com.talvonex.hry.utils.ImageUtils;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.ShareGoodsUtils;
import com.talvonex.hry.utils.T;
import com.talvonex.hry.utils.Token;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighReturnNewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types. TYPE_FOOTER is returned only for the last position, and only while mShowFooter
     * is true.
     */
    public static final int TYPE_ITEM = 0;
    public static final int TYPE_FOOTER = 1;
    /**
     * Defaults to true, so a new adapter reports one extra row for the footer until
     * isShowFooter(false) is called.
     */
    private boolean mShowFooter = true;

    private Activity mActivity;
    private List<HomeData> mHomeGoodsList;
    /**
     * Holds only the most recently inflated item view, because each onCreateViewHolder call
     * overwrites it.
     */
    private View mView;
    private MQuery mQuery;

    private View mHeaderView;

    /**
     * Rebuilt on every bind, so it always refers to the row bound most recently, not to the row
     * the user touched.
     */
    private CheckPermission checkPermission;

    /**
     * Maps each list position to a checked flag. configCheckMap fills it.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();
    private String fnuo_id;
    private String getGoodsType;
    /**
     * Written by shareMethod and read again by androidJs when the bridge callback arrives.
     */
    private String mYhqUrl;

    /**
     * The list must be non-null here because configCheckMap calls size() on it, even though
     * getItemCount tolerates a null list.
     */
    public HighReturnNewAdapter(Activity activity, List<HomeData> list) {
        this.mActivity = activity;
        mHomeGoodsList = list;
        configCheckMap(false);
    }

    /**
     * Sets keys 0 to size-1 to the same flag. Keys left from an earlier, longer list stay in the
     * map with their old values.
     */
    public void configCheckMap(boolean isCheck) {
        for (int i = 0; i < mHomeGoodsList.size(); i++) {
            isCheckMap.put(i, isCheck);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            // "goods_flstyle" equal to "2" picks the vertical2 layout. Any other value, including
            // a missing preference (default ""), picks the standard layout.
            if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_vertical2, parent, false);

            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_vertical, parent, false);
            }

            return new MyHolder(mView);
        } else {
            // The footer is inflated without a parent, so it gets no layout params from the XML.
            // Setting them here makes it full width and wrap height.
            @SuppressLint("InflateParams") View mFootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_test, null);
            mFootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(mFootView);
        }
    }

    @SuppressWarnings("ResultOfMethodCallIgnored")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Footer holders fall through untouched, because their layout has nothing to bind.
        if (holder instanceof MyHolder) {
            mQuery = new MQuery(mActivity);
            // Declared final so the click and permission callbacks below can capture this row's
            // data.
            final HomeData mData = mHomeGoodsList.get(position);

            ImageUtils.setImage(mActivity, mData.getGoods_img(), ((MyHolder) holder).mIvGoods);
            String daoshoujia = SPUtils.getPrefString(mActivity, "app_daoshoujia_name", "");
            String quanhoujia = SPUtils.getPrefString(mActivity, "app_quanhoujia_name", "");
            ImageUtils.setPicture(mActivity, mData.getShop_img(), ((MyHolder) holder).mIvShopType);


            // The share image is set only for non-"2" styles. The "2" layout may not use mIvShare.
            if (!SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                ImageUtils.setImage(mActivity, mData.getShare_img(), ((MyHolder) holder).mIvShare);
            }

            ((MyHolder) holder).mTvTitle.setText(mData.getGoods_title());
            ((MyHolder) holder).mTvCoupon.setText(mData.getYhq_span());
            ((MyHolder) holder).mTvPlace.setText(mData.getProvcity());
            ((MyHolder) holder).mTvPriceDesc.setText(mData.getYhq().equals("1") ? quanhoujia + "￥" : daoshoujia + "￥");
            ((MyHolder) holder).mTvPrice.setText(mData.getGoods_price());
            ((MyHolder) holder).mTvCoastPrice.setText(mData.getShop_type() + "价￥" + mData.getGoods_cost_price());
            ((MyHolder) holder).mTvReturn.setText(mData.getFan_all_str() + mData.getFcommission());
            ((MyHolder) holder).mTvShopTitle.setText(mData.getShop_title());

            ((MyHolder) holder).mLlShop.setVisibility(TextUtils.isEmpty(mData.getShop_title()) ? View.GONE : View.VISIBLE);
            ((MyHolder) holder).mTvReturn.setVisibility(mData.getIs_hide_fl().equals("1") ? View.GONE : View.VISIBLE);
            ((MyHolder) holder).mLlShare.setVisibility(mData.getIs_hide_sharefl().equals("1") ? View.GONE : View.VISIBLE);
            ImageUtils.setImage(mActivity, mData.getGoods_sales_ico(), ((MyHolder) holder).mIvSales);
            ImageUtils.setImage(mActivity, mData.getGoods_store_img(), ((MyHolder) holder).mIvStore);
            // The coupon and return blocks take their backgrounds from per-item image URLs, not
            // from the layout.
            ImageUtils.loadLayoutBg(mActivity, mData.getGoods_quanbj_bjimg(), ((MyHolder) holder).mRlCoupon);
            ImageUtils.setImage(mActivity, mData.getGoods_quanfont_bjimg(), ((MyHolder) holder).mIvCouponText);
            ImageUtils.loadLayoutBg(mActivity, mData.getGoods_fanli_bjimg(), ((MyHolder) holder).mRlReturn);

            // A commission of "0" or empty hides the return block and leaves only the prefix text
            // in the share price; any other shows it again on a recycled row. The branches below
            // can still overwrite both.
            if (mData.getFcommission().equals("0") || TextUtils.isEmpty(mData.getFcommission())) {
                ((MyHolder) holder).mRlReturn.setVisibility(View.GONE);
                ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", ""));
            } else {
                ((MyHolder) holder).mRlReturn.setVisibility(View.VISIBLE);
            }
            // With sharing on, the share price is built as the "hhrshare_flstr" prefix plus
            // fx_commission. For example, prefix "P" and commission "3.2" give "P3.2". A
            // commission of "0" uses "hhrshare_noflstr" instead. Styles 0 and 2 differ only in the
            // sales text. A style outside 0, 1 and 2 sets only the share price here and leaves the
            // sales text as the recycled view had it.
            if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) {
                // Style 1 hides both the share block and the return block, whatever the
                // commission.
                if (SPUtils.getPrefString(mActivity, "goods_flstyle","").equals("0")) {
                    if (!mData.getFx_commission().equals("0")) {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + mData.getFx_commission());
                    } else {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));

                    }
                    ((MyHolder) holder).mTvSales.setText("热销" + mData.getGoods_sales());
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                    ((MyHolder) holder).mLlShare.setVisibility(View.GONE);
                    ((MyHolder) holder).mRlReturn.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                    ((MyHolder) holder).mTvSales.setText("热销" + mData.getGoods_sales());

                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                    // Style 2 writes the sales text as a buyer count ("人已买") instead of the "热销"
                    // prefix used by styles 0 and 1.
                    if (!mData.getFx_commission().equals("0")) {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + mData.getFx_commission());
                    } else {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity,"hhrshare_noflstr",""));
                    }
                    ((MyHolder) holder).mTvSales.setText(mData.getGoods_sales() + "人已买");
                } else {
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                }
            } else {
                // With sharing off, styles 0 and 2 append fx_commission even when it is "0". Style
                // 1 hides the return text but not its block. Any other style leaves the share and
                // sales texts from the previous bind.
                if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("0")) {
                    ((MyHolder) holder).mTvSales.setText("热销" + mData.getGoods_sales());
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + mData.getFx_commission());
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                    ((MyHolder) holder).mLlShare.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvReturn.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvSales.setText("热销" + mData.getGoods_sales());
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                    ((MyHolder) holder).mTvSales.setText(mData.getGoods_sales() + "人已买");
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + mData.getFx_commission());
                }
            }

            // Colors arrive without a leading '#'. For example, "ff5500" becomes "#ff5500". An
            // empty value keeps whatever color the recycled view last had.
            if (!TextUtils.isEmpty(mData.getGoodsfcommissionstr_color())) {
                ((MyHolder) holder).mTvReturn.setTextColor(Color.parseColor("#" + mData.getGoodsfcommissionstr_color()));
            }
            if (!TextUtils.isEmpty(mData.getGoodsyhqstr_color())) {
                ((MyHolder) holder).mTvCoupon.setTextColor(Color.parseColor("#" + mData.getGoodsyhqstr_color()));
            }

            ((MyHolder) holder).mLlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Captures this row's mData, so the share uses the product that was tapped
                    // even if the holder is rebound later.
                    shareMethod(mData, ((MyHolder) holder).mWebView);
                }
            });
            ((MyHolder) holder).mLlCoupon.setVisibility(mData.getYhq().equals("1") ? View.VISIBLE : View.GONE);
            ((MyHolder) holder).mLlGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    jump2Detail(mData);
                }
            });

            // Runs after the commission and style logic, so with the lottery switch on, the return
            // block's visibility and text depend only on app_fanli_off_str.
            if (SPUtils.getPrefString(mActivity, "app_choujiang_onoff", "").equals("1")) {
                // A non-empty string replaces the commission text. An empty one hides the whole
                // return block, even if the branches above showed it.
                if (!TextUtils.isEmpty(mData.getApp_fanli_off_str())) {
                    ((MyHolder) holder).mRlReturn.setVisibility(View.VISIBLE);
                    ((MyHolder) holder).mTvReturn.setText(mData.getApp_fanli_off_str());
                } else {
                    ((MyHolder) holder).mRlReturn.setVisibility(View.GONE);
                }
            }

            // The success callback shares the row bound in this call. Each bind replaces the
            // previous instance.
            checkPermission = new CheckPermission(mActivity) {
                @Override
                public void permissionSuccess() {
                    shareMethod(mData, ((MyHolder) holder).mWebView);
                }

                @Override
                public void negativeButton() {
                    // Shown when the user declines the permission. No share is attempted.
                    ToastUtils.showLongToast("权限申请失败将无法分享图片！");
                }
            };
        }
    }

    /**
     * pdd is checked first, so a row flagged both pdd and jd opens the Pinduoduo detail. The jd
     * route also passes "2" and the coupon URL. All other rows use the default route.
     */
    private void jump2Detail(HomeData mData) {
        if (mData.getPdd().equals("1")) {
            ActivityJump.toPinDuoDuoGoodsDetail(mActivity, mData.getFnuo_id(), mData.getGetGoodsType(), mData);
        } else if (mData.getJd().equals("1")) {
            ActivityJump.toGoodsDetail(mActivity, mData.getFnuo_id(), mData.getGetGoodsType(), "2", mData.getYhq_url(), mData.getIs_tlj(), mData);
        } else {
            ActivityJump.toGoodsDetail(mActivity, mData.getFnuo_id(), mData.getGetGoodsType(), mData.getIs_tlj(), mData);
        }
    }

    /**
     * Created on the first Taobao-type share and reused by later shares and by androidJs.
     */
    private Dialog mProgressDialog;
    private ShareGoodsUtils shareGoodsUtils;
    /**
     * These two fields and mYhqUrl keep the last shared product so the JavaScript callback can
     * repeat the request.
     */
    private String mFnuoId;
    private String mGetGoodsType;
    /**
     * The WebView argument is accepted, but this method does not read it.
     */
    private void shareMethod(HomeData mData, WebView mWebView) {
        // Without a token the user is sent to login and nothing else happens, so the product
        // fields keep the previous share's values.
        if (Token.getNewToken().equals("")) {
            ActivityJump.toLogin(mActivity);
            return;
        }
        if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) {
            mFnuoId = mData.getFnuo_id();
            mYhqUrl = mData.getYhq_url();
            mGetGoodsType = mData.getGetGoodsType();
            // Maps the platform flags to a type code: pdd "1" gives "2"; otherwise jd "1" gives
            // "1"; otherwise "0". For example, pdd "0" and jd "1" give "1".
            String type = mData.getPdd().equals("1") ? "2" : mData.getJd().equals("1") ? "1" : "0";
            // Only type "0" shows the loading dialog and calls getTaobao. The other types go to
            // getPinDuoDuoImage with their type code.
            if (type.equals("0")) {
                showLoadingDialog();
                // Created lazily once and shared by every row and by the bridge.
                if (shareGoodsUtils == null)
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                shareGoodsUtils.getTaobao(mFnuoId, mGetGoodsType, mYhqUrl);
                mProgressDialog.dismiss();
            } else {
                if (shareGoodsUtils == null)
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                shareGoodsUtils.getPinDuoDuoImage(mData.getFnuo_id(),type,mData.getYhq_url());
            }

        } else {
            // With sharing off, the user is sent to the upgrade screen and shown a message instead
            // of sharing.
            ActivityJump.toUpdateVip(mActivity);
            T.showMessage(mActivity, "请升级更高等级享受分享赚");
        }

    }

    /**
     * The dialog and its GIF, loaded from the "loading_gif" preference URL, are built only on the
     * first call. Later calls just show the same dialog again.
     */
    private void showLoadingDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mActivity, R.style.LoadingProgressBar);
            @SuppressLint("InflateParams") View mView = LayoutInflater.from(mActivity).inflate(R.layout.loading,null);
            ImageView mIvGifView = mView.findViewById(R.id.gif_view);
            // Glide loads the GIF into the dialog's image view. An empty preference means no URL
            // to load.
            Glide.with(mActivity).load(SPUtils.getPrefString(mActivity,"loading_gif","")).into(mIvGifView);
            mProgressDialog.setContentView(mView);
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    @Override
    public int getItemCount() {
        // For example, 10 items with the footer give 11, and without it 10. A null list gives 1 or
        // 0.
        int mDefaultCount = mShowFooter ? 1 : 0;
        if (mHomeGoodsList == null) {
            return mDefaultCount;
        }
        return mHomeGoodsList.size() + mDefaultCount;
    }

    public boolean isShowFooter() {
        return mShowFooter;
    }

    /**
     * A setter despite its name. It does not notify the RecyclerView, so the count changes only
     * when the view next asks for it.
     */
    public void isShowFooter(boolean showFooter) {
        this.mShowFooter = showFooter;
    }

    @Override
    public int getItemViewType(int position) {
        // With no footer, every position is an item.
        if (!mShowFooter) {
            return TYPE_ITEM;
        }
        // The footer sits at the last index. For example, 10 items give a count of 11, so position
        // 10 is TYPE_FOOTER.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    /**
     * Caches the view lookups for one product row. Both item layouts are read through the same
     * ids.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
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
        private LinearLayout mLlShare;
        private LinearLayout mLlCoupon;
        private LinearLayout mLlGoods;
        private TextView mTvSharePrice;
        private TextView mTvSales;
        private WebView mWebView;
        private ImageView mIvShare;
        private ImageView mIvSales;
        private ImageView mIvStore;
        private ImageView mIvCouponText;
        private RelativeLayout mRlCoupon;
        private RelativeLayout mRlReturn;

        public MyHolder(View itemView) {
            super(itemView);
            mIvGoods = itemView.findViewById(R.id.iv_goods);
            mIvShopType = itemView.findViewById(R.id.iv_shop_type);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvCoupon = itemView.findViewById(R.id.tv_coupon);
            mTvPlace = itemView.findViewById(R.id.tv_place);
            mTvPriceDesc = itemView.findViewById(R.id.tv_price_desc);
            mTvPrice = itemView.findViewById(R.id.tv_price);
            mTvCoastPrice = itemView.findViewById(R.id.tv_cost_price);
            mTvReturn = itemView.findViewById(R.id.tv_return);
            mTvShopTitle = itemView.findViewById(R.id.tv_shop_title);
            mLlShop = itemView.findViewById(R.id.ll_shop);
            mLlShare = itemView.findViewById(R.id.ll_share);
            mLlCoupon = itemView.findViewById(R.id.ll_coupon);
            mLlGoods = itemView.findViewById(R.id.ll_goods);
            mTvSharePrice = itemView.findViewById(R.id.tv_share_price);
            mTvSales = itemView.findViewById(R.id.tv_sales);
            // A WebView taken from the row layout. The share callbacks pass it to shareMethod.
            mWebView = itemView.findViewById(R.id.wv_hide);
            mIvShare = itemView.findViewById(R.id.iv_share);
            mIvStore = itemView.findViewById(R.id.iv_store);
            mIvCouponText = itemView.findViewById(R.id.iv_coupon_text);
            mRlCoupon = itemView.findViewById(R.id.rl_coupon);
            mRlReturn = itemView.findViewById(R.id.rl_return);
            mIvSales = itemView.findViewById(R.id.iv_sales);
        }
    }

    /**
     * Holds only the inflated "load_more_test" view. onBindViewHolder never binds it.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {

        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class androidJs {
        @JavascriptInterface
        public void OnClickMethod(String message, String value) {
            if (message.equals("share_tdj_success")) {
                if (shareGoodsUtils == null)
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                shareGoodsUtils.getTaobao(mFnuoId,mGetGoodsType,mYhqUrl);
                mProgressDialog.dismiss();
            }
        }
    }

}
