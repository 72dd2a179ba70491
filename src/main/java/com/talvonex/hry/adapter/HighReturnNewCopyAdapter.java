/*
 * Binds a list of HomeData goods into a RecyclerView laid out as one header row, then one row per
 * goods entry, then an optional load-more footer row. getItemCount and getItemViewType share the
 * mShowFooter flag and the fixed header offset, so adapter position p shows list index p - 1 in
 * onBindViewHolder. Each goods row reads display switches from SPUtils preferences (goods_flstyle,
 * all_fx_onoff, app_choujiang_onoff) to pick a layout and decide which price, share and rebate
 * parts appear. Taps go to jump2Detail for the detail screen or to shareMethod, which checks login
 * and the share switch before handing the goods to ShareGoodsUtils. The androidJs bridge can rerun
 * the Taobao share with the ids shareMethod last stored.
 */
package com.talvonex.hry.adapter;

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
import com.talvonex.hry.widget.SquareImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HighReturnNewCopyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mActivity;
    private List<HomeData> mHomeGoodsList;
    /**
     * Starts true, so a new adapter counts a footer row; isShowFooter(boolean) only stores the
     * flag and sends no change notification.
     */
    private boolean mShowFooter = true;
    //头部view的全局对象
    private View mHeaderView;
    //头部的Type
    public static final int TYPE_HEADER = 2;
    /**
     * Footer is 1 and header 2; onCreateViewHolder builds the footer for any type that is neither
     * TYPE_ITEM nor TYPE_HEADER.
     */
    public static final int TYPE_FOOTER = 1;
    //Item的Type
    public static final int TYPE_ITEM = 0;
    /**
     * Overwritten on every item creation and only used to build the MyHolder returned in that same
     * call.
     */
    private View mView;
    /**
     * Recreated on each goods bind in onBindViewHolder.
     */
    private MQuery mQuery;
    private ShareGoodsUtils shareGoodsUtils;
    /**
     * Set by shareMethod before a Taobao share so androidJs.OnClickMethod can repeat getTaobao for
     * the same goods.
     */
    private String mFnuoId, mGetGoodsType, mYhqUrl;//分享的商品ID、商品类型和优惠券链接
    /**
     * Created lazily by showLoadingDialog and reused afterwards; dismissed in shareMethod and in
     * androidJs.OnClickMethod.
     */
    private Dialog mProgressDialog;
    private String fnuo_id; // 商品ID
    private String getGoodsType;  // 是否是天猫，淘宝
    private CheckPermission checkPermission;//获取权限
    /**
     * Maps list index to a checked flag; keys cover 0..size-1 of the list as it was when
     * configCheckMap last ran, so items added later have no entry until it runs again.
     */
    private Map<Integer, Boolean> isCheckMap = new HashMap<>();

    public HighReturnNewCopyAdapter(Activity activity, List<HomeData> homeGoodsList) {
        mActivity = activity;
        mHomeGoodsList = homeGoodsList;
        // Seeds every list index as unchecked; the list must be non-null here because
        // configCheckMap calls size() on it.
        configCheckMap(false);
    }

    //将所有条目的选中状态设为同一值
    public void configCheckMap(boolean isCheck) {
        // Only writes keys; entries for indices past a shrunk list stay in the map.
        for (int i = 0; i < mHomeGoodsList.size(); i++) {
            isCheckMap.put(i, isCheck);
        }
    }

    /**
     * 设置头部
     *
     * @param headerView
     */
    public void setHeaderView(View headerView) {
        mHeaderView = headerView;
        // Announces adapter position 0, matching getItemViewType, which treats position 0 as the
        // header whether or not a header view was set.
        notifyItemInserted(0);
    }

    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {//如果是Item类型就创建Item的ViewHolder
            // goods_flstyle "2" selects the second item layout; any other value, including an
            // unset preference read as "", uses the default layout.
            if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_vertical2,
                        parent, false);
            } else {
                mView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_goods_vertical,
                        parent, false);
            }

            return new MyHolder(mView);
        } else if (viewType == TYPE_HEADER) {//如果是Header类型，就去加载Header的布局。
            // The header reuses the plain FooterViewHolder wrapper because it has no fields to
            // bind.
            return new FooterViewHolder(mHeaderView);
        } else {
            // Inflated without a parent, so layout params are set by hand on the next line to make
            // the footer full width with wrapped height.
            View footView = LayoutInflater.from(parent.getContext()).inflate(R.layout.load_more_test, null);
            footView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new FooterViewHolder(footView);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Header and footer holders carry nothing to bind; only goods rows receive data.
        if (holder instanceof MyHolder) {
            mQuery = new MQuery(mActivity);
            // Subtract one for the header row; for example adapter position 1 shows list index 0
            // and position 5 shows index 4.
            final HomeData item = mHomeGoodsList.get(position - 1);
            ImageUtils.setImage(mActivity, item.getGoods_img(), ((MyHolder) holder).mIvGoods);

            // The play icon shows only when the goods has a non-empty video value.
            if (item.getVideo() != null && !TextUtils.isEmpty(item.getVideo())) {
                ((MyHolder) holder).mIvPlayVideo.setVisibility(View.VISIBLE);
            } else {
                ((MyHolder) holder).mIvPlayVideo.setVisibility(View.GONE);
            }

            // Configurable price labels: the coupon-price label is used when yhq is "1", otherwise
            // the final-price label, each followed by the yuan sign.
            String daoshoujia = SPUtils.getPrefString(mActivity, "app_daoshoujia_name", "");
            String quanhoujia = SPUtils.getPrefString(mActivity, "app_quanhoujia_name", "");
            ImageUtils.setPicture(mActivity, item.getShop_img(), ((MyHolder) holder).mIvShopType);
            // The share image is not loaded for style 2, which uses the second layout chosen in
            // onCreateViewHolder.
            if (!SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                ImageUtils.setImage(mActivity, item.getShare_img(), ((MyHolder) holder).mIvShare);
            }
            ((MyHolder) holder).mTvTitle.setText(item.getGoods_title());
            ((MyHolder) holder).mTvCoupon.setText(item.getYhq_span());
            ((MyHolder) holder).mTvPlace.setText(item.getProvcity());
            ((MyHolder) holder).mTvPriceDesc.setText(item.getYhq().equals("1") ? quanhoujia + "￥" : daoshoujia + "￥");
            ((MyHolder) holder).mTvPrice.setText(item.getGoods_price());
            ((MyHolder) holder).mTvCoastPrice.setText(item.getShop_type() + "价￥" + item.getGoods_cost_price());
            ((MyHolder) holder).mTvReturn.setText(item.getFan_all_str() + item.getFcommission());
            ((MyHolder) holder).mTvShopTitle.setText(item.getShop_title());
            ((MyHolder) holder).mLlShop.setVisibility(TextUtils.isEmpty(item.getShop_title()) ? View.GONE : View.VISIBLE);
            ((MyHolder) holder).mRlReturn.setVisibility(item.getIs_hide_fl().equals("1") ? View.GONE : View.VISIBLE);
            ((MyHolder) holder).mLlShare.setVisibility(item.getIs_hide_sharefl().equals("1") ? View.GONE : View.VISIBLE);
            ImageUtils.setImage(mActivity, item.getGoods_sales_ico(), ((MyHolder) holder).mIvSales);
            ImageUtils.setImage(mActivity, item.getGoods_store_img(), ((MyHolder) holder).mIvStore);

            // Backgrounds for the coupon and rebate blocks come from per-item image URLs, so each
            // row can look different.
            ImageUtils.loadLayoutBg(mActivity, item.getGoods_quanbj_bjimg(), ((MyHolder) holder).mRlCoupon);
            ImageUtils.setImage(mActivity, item.getGoods_quanfont_bjimg(), ((MyHolder) holder).mIvCouponText);
            ImageUtils.loadLayoutBg(mActivity, item.getGoods_fanli_bjimg(), ((MyHolder) holder).mRlReturn);

            // A zero or empty commission hides the rebate block and puts the plain share label in
            // the share text; the style branches below may overwrite that text again.
            if (item.getFcommission().equals("0") || TextUtils.isEmpty(item.getFcommission())) {
                ((MyHolder) holder).mRlReturn.setVisibility(View.GONE); // 隐藏返利
                ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", ""));
            }

            // Same share-text fallback when the share commission is "0".
            if (item.getFx_commission().equals("0")) {
                ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", ""));
            }

            // With sharing on for all users, styles 0 and 2 show the configured label plus
            // fx_commission (or the no-rebate label when it is "0"); style 1 hides the share and
            // rebate blocks; any other style shows only the no-rebate label. Styles 0 and 1 show
            // sales as "热销" plus the count, style 2 as the count plus "人已买".
            if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) { // 是否开启全民分享
                if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("0")) {
                    if (!item.getFx_commission().equals("0")) {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + item.getFx_commission());
                    } else {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                    }
                    ((MyHolder) holder).mTvSales.setText("热销" + item.getGoods_sales());
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                    ((MyHolder) holder).mLlShare.setVisibility(View.GONE);
                    ((MyHolder) holder).mRlReturn.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                    ((MyHolder) holder).mTvSales.setText("热销" + item.getGoods_sales());
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                    if (!item.getFx_commission().equals("0")) {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + item.getFx_commission());
                    } else {
                        ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                    }
                    ((MyHolder) holder).mTvSales.setText(item.getGoods_sales() + "人已买");
                } else {
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                }

            } else {
                // With sharing off, style 1 hides the share block and the rebate text; a style
                // other than 0, 1 or 2 leaves the texts set earlier unchanged.
                if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("0")) {
                    ((MyHolder) holder).mTvSales.setText("热销" + item.getGoods_sales());
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + item.getFx_commission());

                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("1")) {
                    ((MyHolder) holder).mLlShare.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvReturn.setVisibility(View.GONE);
                    ((MyHolder) holder).mTvSales.setText("热销" + item.getGoods_sales());
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_noflstr", ""));
                } else if (SPUtils.getPrefString(mActivity, "goods_flstyle", "").equals("2")) {
                    ((MyHolder) holder).mTvSales.setText(item.getGoods_sales() + "人已买");
                    ((MyHolder) holder).mTvSharePrice.setText(SPUtils.getPrefString(mActivity, "hhrshare_flstr", "") + item.getFx_commission());
                }
            }
            // Server colours come without the leading hash, so one is prepended before parsing;
            // for example "ff5000" becomes #ff5000, and a string that is not a valid colour makes
            // Color.parseColor throw.
            if (!TextUtils.isEmpty(item.getGoodsfcommissionstr_color())) {
                ((MyHolder) holder).mTvReturn.setTextColor(Color.parseColor("#" +  item.getGoodsfcommissionstr_color()));
            }
            if (!TextUtils.isEmpty(item.getGoodsyhqstr_color())) {
                ((MyHolder) holder).mTvCoupon.setTextColor(Color.parseColor("#" +  item.getGoodsyhqstr_color()));
            }
            ((MyHolder) holder).mLlShare.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener captures the item bound at this moment and is replaced on each
                    // rebind, so a recycled row shares the goods it currently shows.
                    shareMethod(item, ((MyHolder) holder).mWebView);
                }
            });

            ((MyHolder) holder).mLlCoupon.setVisibility(item.getYhq().equals("1") ? View.VISIBLE : View.GONE);
             ((MyHolder) holder).mLlGoods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the detail screen that matches the goods' platform flags.
                    jump2Detail(item);
                }
            });

            // When app_choujiang_onoff is "1", the rebate block visibility follows only
            // app_fanli_off_str, overriding every earlier show or hide of mRlReturn in this bind.
            if(SPUtils.getPrefString(mActivity,"app_choujiang_onoff","").equals("1")){
                if(!TextUtils.isEmpty(item.getApp_fanli_off_str())){
                    ((MyHolder) holder).mRlReturn.setVisibility(View.VISIBLE);
                    ((MyHolder) holder).mTvReturn.setText(item.getApp_fanli_off_str());
                }else{
                    ((MyHolder) holder).mRlReturn.setVisibility(View.GONE);
                }
            }

            // A new CheckPermission is built on every bind and kept in one shared field, so it
            // refers to the most recently bound row; permissionSuccess starts the same share flow
            // as the share button.
            checkPermission = new CheckPermission(mActivity) {
                @Override
                public void permissionSuccess() {
                    shareMethod(item, ((MyHolder) holder).mWebView);
                }

                @Override
                public void negativeButton() {
                    ToastUtils.showLongToast("权限申请失败将无法分享图片！");
                }
            };
        }
    }

    private void jump2Detail(HomeData data) {
        // pdd is checked first, so goods flagged both pdd and jd open the PinDuoDuo detail; jd
        // passes "2" and the coupon link; everything else takes the default detail route with the
        // is_tlj flag.
        if (data.getPdd().equals("1")) {
            ActivityJump.toPinDuoDuoGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), data);
        } else if (data.getJd().equals("1")) { // 是否京东商品
            ActivityJump.toGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), "2", data.getYhq_url(), data.getIs_tlj(), data);
        } else {
            ActivityJump.toGoodsDetail(mActivity, data.getFnuo_id(), data.getGetGoodsType(), data.getIs_tlj(), data);
        }
    }

    private void shareMethod(HomeData item, WebView webView) {
        // An empty token means the user is not logged in, so the login screen opens and nothing is
        // shared.
        if (Token.getNewToken().equals("")) {
            ActivityJump.toLogin(mActivity);
            return;
        }

        // Sharing needs all_fx_onoff "1"; otherwise the user is sent to the VIP upgrade screen
        // with a prompt.
        if (SPUtils.getPrefString(mActivity, "all_fx_onoff", "").equals("1")) {
            mFnuoId = item.getFnuo_id();//记录分享的商品ID、商品类型和优惠券链接
            mGetGoodsType = item.getGetGoodsType();
            mYhqUrl = item.getYhq_url();

            // Type code "0" is Taobao, "1" JD and "2" PinDuoDuo; pdd wins when both flags are set,
            // so pdd "1" with jd "1" gives "2".
            String type = "0";
            if (item.getPdd().equals("1")) { // 是否拼多多商品
                type = "2";
            } else if (item.getJd().equals("1")) { // 是否京东商品
                type = "1";
            }
            if (type.equals("0")) { // 淘宝
                // The loading dialog is shown before getTaobao and dismissed as soon as that call
                // returns.
                showLoadingDialog();
                if (shareGoodsUtils == null) {
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                }
                shareGoodsUtils.getTaobao(mFnuoId, mGetGoodsType, mYhqUrl);
                mProgressDialog.dismiss();

            } else { // 拼多多、京东
                // ShareGoodsUtils is created once per adapter and reused by both branches here and
                // by androidJs.
                if (shareGoodsUtils == null) {
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                }
                shareGoodsUtils.getPinDuoDuoImage(item.getFnuo_id(), type, item.getYhq_url());
            }
        } else {
            ActivityJump.toUpdateVip(mActivity);
            T.showMessage(mActivity, "请升级更高等级享受分享赚");
        }
    }

    private void showLoadingDialog() {
        // Built on first use; later calls only show the same dialog again.
        if (mProgressDialog == null) {
            mProgressDialog = new Dialog(mActivity,
                    R.style.LoadingProgressBar);

            View view = LayoutInflater.from(mActivity).inflate(R.layout.loading, null);
            ImageView imageView = view.findViewById(R.id.gif_view);
            //网络加载方式
            Glide.with(mActivity).load(SPUtils.getPrefString(mActivity, "loading_gif", "")).into(imageView);
            mProgressDialog.setContentView(view);
            // Cancelable, so the user can close it with the back key.
            mProgressDialog.setCancelable(true);
        }
        mProgressDialog.show();
    }

    /**
     * Bare holder used for both the footer view and the header view.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Caches the views of one goods row; an id missing from the inflated layout leaves its field
     * null, since findViewById returns null for it.
     */
    public class MyHolder extends RecyclerView.ViewHolder {
        private ImageView mIvPlayVideo; // 是否视频
        private SquareImageView mIvGoods; // 商品图片
        private LinearLayout mLlGoods, mLlShare, mLlCoupon, mLlShop;
        private ImageView mIvShopType, mIvShare, mIvCouponText, mIvSales, mIvStore; // 类型（天猫等）图片，分享，劵文字，销量,店铺标签
        private TextView mTvTitle, mTvCoupon, mTvPlace, mTvPriceDesc, mTvPrice, mTvCoastPrice, mTvReturn, mTvSharePrice, mTvSales,mTvShopTitle; // 标题,优惠劵，城市，优惠卷，价格，原价，返利，分享金额,销量,店铺名称
        private RelativeLayout mRlCoupon, mRlReturn;
        private WebView mWebView;

        public MyHolder(View view) {
            super(view);
            mIvGoods = view.findViewById(R.id.iv_goods);
            mIvPlayVideo = view.findViewById(R.id.iv_play_video);
            mIvShopType = view.findViewById(R.id.iv_shop_type);
            mTvTitle = view.findViewById(R.id.tv_title);
            mTvCoupon = view.findViewById(R.id.tv_coupon);
            mTvPlace = view.findViewById(R.id.tv_place);
            mTvPriceDesc = view.findViewById(R.id.tv_price_desc);
            mTvPrice = view.findViewById(R.id.tv_price);
            mTvCoastPrice = view.findViewById(R.id.tv_cost_price);
            mTvReturn = view.findViewById(R.id.tv_return);
            mTvShopTitle = view.findViewById(R.id.tv_shop_title);
            mLlShop = view.findViewById(R.id.ll_shop);
            mLlShare = view.findViewById(R.id.ll_share);
            mLlCoupon = view.findViewById(R.id.ll_coupon);
            mLlGoods = view.findViewById(R.id.ll_goods);
            mTvSharePrice = view.findViewById(R.id.tv_share_price);
            mTvSales = view.findViewById(R.id.tv_sales);
            // Hidden WebView kept per row and passed to shareMethod from both the share button and
            // the permission callback.
            mWebView = view.findViewById(R.id.wv_hide);
            mIvShare = view.findViewById(R.id.iv_share);
            mIvStore = view.findViewById(R.id.iv_store);
            mIvCouponText = view.findViewById(R.id.iv_coupon_text);
            mRlCoupon = view.findViewById(R.id.rl_coupon);
            mRlReturn = view.findViewById(R.id.rl_return);
            mIvSales = view.findViewById(R.id.iv_sales);

        }
    }

    @Override
    public int getItemCount() {
        //头部占一项，显示底部时再加一项
        int begin = mShowFooter ? 2 : 1;
        if (mHomeGoodsList == null) {//列表为空时只有头部和底部
            return begin;
        }
        // Header plus goods plus optional footer; for example 10 goods with the footer on gives
        // 12: position 0 header, 1 to 10 goods, 11 footer.
        return mHomeGoodsList.size() + begin;
    }

    /**
     * Stores the flag only; the caller must trigger a refresh for the count to change on screen.
     */
    public void isShowFooter(boolean showFooter) {
        mShowFooter = showFooter;
    }

    public boolean isShowFooter() {
        return this.mShowFooter;
    }

    /**
     * 此方法需要重写不然只会有一个布局，
     *
     * @param position
     * @return
     */
    @Override
    public int getItemViewType(int position) {
        //第一项是头部，显示底部时最后一项是底部，其余为item
        if (position == 0) return TYPE_HEADER;
        // With the footer on, the last position is the footer, even while the list is empty.
        if (mShowFooter && position + 1 == getItemCount()) {
            // With the footer off, the last position is an ordinary goods row.
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    public class androidJs {
        //html调用Android的语法
        @JavascriptInterface
        public void OnClickMethod(String str,String strData) {
            // Only the share_tdj_success message has an effect: it repeats the Taobao share with
            // the ids stored by the last shareMethod call and then dismisses the loading dialog.
            if (str.equals("share_tdj_success")) {
                if (shareGoodsUtils == null) {
                    shareGoodsUtils = new ShareGoodsUtils(mActivity);
                }
                shareGoodsUtils.getTaobao(mFnuoId, mGetGoodsType, mYhqUrl);
                mProgressDialog.dismiss();
            }
        }
    }
}
