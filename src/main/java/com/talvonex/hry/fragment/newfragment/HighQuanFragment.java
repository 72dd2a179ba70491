/*
 * Loads a list of categories from the server and shows one tab page per category in a ViewPager,
 * with an auto-scrolling banner above it and a popup grid of the same categories. initView shows a
 * blocking loading dialog and sends two POST requests, and onAccessComplete handles both replies
 * by their flag: "banner" fills the carousel, while "title" and the later "update" build the grid
 * adapter and the pager adapter from the category list. Filter values come back from
 * ScreenGoodsActivity through onActivityResult and are kept in fields, which MyAdapter copies into
 * each page fragment's arguments. lastPositon tracks the selected page, is passed to the filter
 * screen and picks the page shown after an update. Banner taps pass the tapped item's fields to
 * JumpMethod.jump.
 */
package com.talvonex.hry.fragment.newfragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.HighReturnGridAdapter;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.HighReturnGrid;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.enty.LocalImageHolderView;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.ui.ScreenGoodsActivity;
import com.talvonex.hry.utils.JumpMethod;
import com.talvonex.hry.utils.SPUtils;
import com.talvonex.hry.utils.ScreenUtil;
import com.talvonex.hry.widget.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 高佣精选
 */

public class HighQuanFragment extends BaseFragment implements View.OnClickListener, NetAccess.NetAccessListener, OnItemClickListener {

    /**
     * Static, so it is shared by every instance of this fragment; ShowPop assigns a new popup to
     * it on each open.
     */
    public static PopupWindow popWindow;
    /**
     * Static and reassigned by initView; the reply handlers and onActivityResult read it to set
     * the adapter and the current page.
     */
    public static ViewPager viewPager;
    /**
     * Scratch fields that MyAdapter.getItem overwrites on every call.
     */
    Fragment fragment;
    MyAdapter pagerAdapter;
    Bundle bundle;
    /**
     * Starts as the grid of a popup layout inflated in initView, so the category reply has a grid
     * to give its adapter to even if no popup has opened yet; ShowPop repoints it at the grid of
     * each new popup.
     */
    public GridView high_grid;
    private View view;
    private FragmentManager fm;
    private MQuery mq;
    /**
     * Categories from the latest "title" or "update" reply, in the order used by both the tabs and
     * the popup grid.
     */
    private List<HighReturnGrid> list;
    private HighReturnGridAdapter adapter;
    private List<Fragment> fragment_list;
    //切换
    private ImageView change_img;
    private Dialog mdialog;
    private LinearLayout ly;
    private ArrayList<HomeData.ListBean> banner;
    private ConvenientBanner convenientBanner;
    private View pop_line;
    //筛选
    private String screen = "0";
    private String sort = "1";
    private String low_price = "";
    private String high_price = "";
    private String keyword = "";
    private String screen_cid = "";
    /**
     * Index of the selected tab, written by MyOnPageChangeListener and by the filter result.
     */
    private int lastPositon = 0;
    private PagerSlidingTabStrip tab;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_high_return, container, false);
        return view;
    }

    @Override
    public void initData() {
        // On KitKat and later the title row is padded down by the height that
        // ScreenUtil.getStateHeight reports, so it sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            ly = view.findViewById(R.id.title_ly);
            ly.setPadding(0, ScreenUtil.getStateHeight(getActivity()), 0, 0);
        }
        View decorView = getActivity().getWindow().getDecorView();
        // ORs the light-status-bar flag into the existing flags, so flags that are already set are
        // kept.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        mq = new MQuery(view);
        mq.id(R.id.iv_logo).image(R.drawable.high_quan_logo);
        mq.id(R.id.change_item).clicked(this);
        mq.id(R.id.ll_shaixuan).clicked(this);
        pop_line = view.findViewById(R.id.line_high);
        //banner
        convenientBanner = view.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = convenientBanner.getLayoutParams();
        layoutParams.width = ScreenUtil.getScreenWidth(getActivity());
        // The banner keeps a 5:2 shape at full screen width, e.g. a width of 1080 px gives a
        // height of 432 px.
        layoutParams.height = (int) (layoutParams.width * 0.4);
        convenientBanner.setLayoutParams(layoutParams);
        // Auto-turning starts before any pages exist; the pages are set later, when the banner
        // reply arrives.
        convenientBanner.startTurning(5000);
    }

    @Override
    public void initView() {
        fm = getActivity().getSupportFragmentManager();
        viewPager = view.findViewById(R.id.vPager);
        tab = view.findViewById(R.id.tabs);
        viewPager.setOffscreenPageLimit(0);

        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        high_grid = popView.findViewById(R.id.high_return_popgrid);

        mdialog = new Dialog(getActivity(), R.style.LoadingProgressBar);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = mdialog.getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        View dal_view = LayoutInflater.from(getActivity()).inflate(R.layout.loading, null);
        ImageView imageView = dal_view.findViewById(R.id.gif_view);
        // The loading animation's address is read from the "loading_gif" preference, with an empty
        // default.
        Glide.with(this).load(SPUtils.getPrefString(getActivity(), "loading_gif", "")).into(imageView);
        mdialog.setContentView(dal_view);
        mdialog.setCancelable(false);
        mdialog.show();

        // Both requests go out together and their replies can arrive in either order; each is told
        // apart only by its flag in onAccessComplete.
        getData();
        getBanner();

    }

    private void getBanner() {
        HashMap<String, String> map = new HashMap<>();
        map.put("place", "103");
        // The "banner" flag sends this reply to the banner branch of onAccessComplete.
        mq.request().setParams(map).setFlag("banner").byPost(Urls.banner, this);
    }

    private void getData() {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("is_new_app", "1");
        mq.request().setParams(map).setFlag("title").byPost(Urls.classify, this);
    }

    //筛选之后刷新页面
    private void update() {
        // Sends the same parameters as getData; only the flag differs, and with it the "update"
        // branch keeps the dialog untouched and reopens lastPositon instead of page 0.
        HashMap<String, String> map = new HashMap<>();
        map.put("type", "3");
        map.put("is_new_app", "1");
        mq.request().setParams(map).setFlag("update").byPost(Urls.classify, this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_item:
                ShowPop();//切换
                break;
            case R.id.ll_shaixuan:
                // Opens the filter screen with request code 1 and the current page index;
                // onActivityResult acts only on result code 2 for that request.
                Intent intent = new Intent(getActivity(), ScreenGoodsActivity.class);
                intent.putExtra("type", "3");
                intent.putExtra("lastPositon", lastPositon);
                startActivityForResult(intent, 1);
                break;
        }
    }

    /**
     * 切换PopWindow类目
     */
    private void ShowPop() {
        // A fresh popup is inflated on each open, and its grid gets the adapter built from the
        // latest category reply.
        View popView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_high_return, null);
        popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popWindow.setFocusable(true);
        popWindow.setTouchable(true);
        high_grid = popView.findViewById(R.id.high_return_popgrid);

        //设置背景变暗
        WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
        // Dims the whole activity window to 70% opacity; the dismiss listener below is the only
        // place that sets it back to 1.
        params.alpha = 0.7f;
        getActivity().getWindow().setAttributes(params);
        high_grid.setAdapter(adapter);
        high_grid.setAlpha(0.85f);
        change_img = popView.findViewById(R.id.change_img);
        change_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });

        // Returning false lets every touch reach the popup's own views as usual.
        popWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams params = getActivity().getWindow().getAttributes();
                params.alpha = 1f;
                getActivity().getWindow().setAttributes(params);
            }
        });
        // A non-null background lets a touch outside the focusable popup dismiss it on older
        // platform versions.
        popWindow.setBackgroundDrawable(new BitmapDrawable());
        popWindow.showAsDropDown(pop_line);
    }

    //Adapter 每个标题对应着每个列表
    public class MyAdapter extends FragmentStatePagerAdapter {
        FragmentManager fm;
        /**
         * Holds the list it was built with; each later reply builds a new MyAdapter instead of
         * changing this one.
         */
        List<HighReturnGrid> list;

        public MyAdapter(FragmentManager fm, List<HighReturnGrid> list) {
            super(fm);
            this.fm = fm;
            this.list = list;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position).getCategory_name();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Builds one fragment per category, all sharing a single Bundle filled with the
            // category at position, and returns the one at position. With 5 categories and
            // position 2, five fragments are made, each with arg set to the id of category 2, and
            // element 2 is returned.
            fragment_list = new ArrayList<>();
            bundle = new Bundle();
            for (int i = 0; i < list.size(); i++) {
                //tab列表
                fragment = new HighQuanDetailsFragment();
                bundle.putString("arg", list.get(position).getId());
                bundle.putString("type", "11");
                bundle.putString("keyword", keyword);
                bundle.putString("low_price", low_price);
                bundle.putString("high_price", high_price);
                bundle.putString("sort", sort);
                bundle.putString("screen", screen);
                bundle.putString("screen_cid", screen_cid);
                fragment.setArguments(bundle);
                fragment_list.add(fragment);
            }
            return fragment_list.get(position);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            return super.instantiateItem(container, position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager drop and recreate every page whenever the data set
            // changes, instead of keeping old pages with their old arguments.
            return POSITION_NONE;
        }

    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Any parse error, or a missing "data" array, in any branch is caught and printed, and the
        // views keep their previous state; the loading dialog still closes.
        try {
            JSONObject jsonObject = JSONObject.parseObject(result);
            if (flag.equals("banner")) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                // Kept so onItemClick can map a banner index back to its item; the index matches
                // networkImages because both come from the same array in the same order.
                banner = (ArrayList<HomeData.ListBean>) JSON.parseArray(dataArray.toJSONString(), HomeData.ListBean.class);
                ArrayList<String> networkImages = new ArrayList<>();
                for (int i = 0; i < dataArray.size(); i++) {
                    JSONObject object = dataArray.getJSONObject(i);
                    networkImages.add(object.getString("img"));
                    if (object.getString("img").equals("")) {
                        convenientBanner.setVisibility(View.GONE);
                    } else {
                        convenientBanner.setVisibility(View.VISIBLE);
                    }
                }
                // Each page is drawn by a new LocalImageHolderView; the two drawables are the
                // indicator's off and on states, and taps go to onItemClick.
                convenientBanner.setPages(
                        new CBViewHolderCreator<LocalImageHolderView>() {
                            @Override
                            public LocalImageHolderView createHolder() {
                                return new LocalImageHolderView();
                            }
                        }, networkImages)
                        .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.ALIGN_PARENT_LEFT)
                        .setPageIndicator(new int[]{R.drawable.high_shuff_off, R.drawable.high_shuff_on})
                        .setOnItemClickListener(this);
                // The carousel's final visibility depends only on whether the array is empty,
                // whatever the loop above set.
                if (dataArray.size() == 0) {
                    convenientBanner.setVisibility(View.GONE);
                } else {
                    convenientBanner.setVisibility(View.VISIBLE);
                }
            }
            if (flag.equals("title")) {
                // The loading dialog shown in initView is not cancelable and is dismissed here, one
                // second after the category titles arrive, or at once when the reply can't be read.
                Handler mHandler = new Handler() {
                    public void handleMessage(Message msg) {
                        if (mdialog.isShowing()) {
                            mdialog.dismiss();
                        }
                    }
                };
                mHandler.sendEmptyMessageDelayed(0, 1000);
                JSONArray dataArray = jsonObject.getJSONArray("data");
                list = JSON.parseArray(dataArray.toJSONString(), HighReturnGrid.class);
                adapter = new HighReturnGridAdapter(list, getActivity());
                // high_grid is the grid from initView or from the last opened popup, so an open
                // popup shows the new categories.
                high_grid.setAdapter(adapter);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                // The child fragment manager makes the page fragments belong to this fragment
                // rather than to the activity.
                pagerAdapter = new MyAdapter(getChildFragmentManager(), list);
                viewPager.setAdapter(pagerAdapter);
                tab.setViewPager(viewPager);
                tab.setUnderlineColor(getActivity().getResources().getColor(R.color.white));
                // Converts 15 sp to pixels by the scaled density, e.g. a scaled density of 3.0
                // gives 45 px.
                tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
                tab.setOnPageChangeListener(new MyOnPageChangeListener());
                adapter.notifyDataSetChanged();
                // The first load always opens the first page; the update branch reopens
                // lastPositon instead.
                viewPager.setCurrentItem(0);//默认第一项
            }
            if (flag.equals("update")) {
                JSONArray dataArray = jsonObject.getJSONArray("data");
                list = JSON.parseArray(dataArray.toJSONString(), HighReturnGrid.class);
                adapter = new HighReturnGridAdapter(list, getActivity());
                high_grid.setAdapter(adapter);

                DisplayMetrics dm = getResources().getDisplayMetrics();
                pagerAdapter = new MyAdapter(getChildFragmentManager(), list);
                viewPager.setAdapter(pagerAdapter);
                tab.setViewPager(viewPager);
                tab.setUnderlineColor(getActivity().getResources().getColor(R.color.white));
                tab.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 15, dm));
                tab.setOnPageChangeListener(new MyOnPageChangeListener());
                // lastPositon was set from the filter result before update() sent its request,
                // unless the user changed pages before the reply arrived.
                viewPager.setCurrentItem(lastPositon);
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (flag.equals("title")) {
                mdialog.dismiss();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //接收筛选的结果
        if (requestCode == 1 && resultCode == 2) {
            //准备筛选
            keyword = data.getStringExtra("keyword");
            low_price = data.getStringExtra("low_price");
            high_price = data.getStringExtra("high_price");
            sort = data.getStringExtra("sort");
            screen_cid = data.getStringExtra("cid");
            // Marks that filter values are now in effect, so later pages are created with screen
            // "1".
            screen = "1";

            // The page index comes back as a string; a missing or non-numeric value throws here,
            // before update() runs.
            lastPositon = Integer.valueOf(data.getStringExtra("position"));
            // The current adapter shows the selected page at once, and the "update" reply selects
            // it again after rebuilding the adapters.
            viewPager.setCurrentItem(lastPositon);
            update();
        }
    }

    @Override
    public void onItemClick(int position) {
        FragmentActivity context = getActivity();
        // position is the banner page index and selects the matching element of the banner list
        // parsed from the same reply.
        String view_type = banner.get(position).getView_type();
        String is_need_login = banner.get(position).getIs_need_login();
        String url = banner.get(position).getUrl();
        String mUrl = banner.get(position).getSkipUIIdentifier();
        String name = banner.get(position).getName();
        String goodslist_img = banner.get(position).getGoodslist_img();
        String goodslist_str = banner.get(position).getGoodslist_str();
        String shop_type = banner.get(position).getShop_type();
        String fnuo_id = banner.get(position).getFnuo_id();
        String start_price = banner.get(position).getStart_price();
        String end_price = banner.get(position).getEnd_price();
        String commission = banner.get(position).getCommission();
        String goods_sales = banner.get(position).getGoods_sales();
        //关键字
        String keyword = banner.get(position).getKeyword();
        //分类名称
        String title = banner.get(position).getGoods_type_name();
        String show_type_str = banner.get(position).getShow_type_str();
        HomeData goods_msg = null;
        // Only the first goods_msg entry is passed, and only when the list is non-empty and that
        // entry is non-null; otherwise null is passed.
        if (banner.get(position).getGoods_msg().size() > 0 && banner.get(position).getGoods_msg().get(0) != null) {
            goods_msg = banner.get(position).getGoods_msg().get(0);
        }
        // Passes every extracted field plus the item's raw JSON info, and JumpMethod decides where
        // to go from them.
        JumpMethod.jump(context, view_type, is_need_login, mUrl, url, name, goodslist_img, goodslist_str, shop_type, fnuo_id, start_price,
                end_price, commission, goods_sales, keyword, title, show_type_str, goods_msg, banner.get(position).getJsonInfo());
    }

    //储存最后选中的页
    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // Each selected page's index is recorded here; the filter screen receives it and the
            // "update" reply restores it.
            lastPositon = i;
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    }
}
