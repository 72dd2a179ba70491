/*
 * Lists high-return goods in a vertical RecyclerView, with pull-to-refresh, paging through an
 * adapter footer and a back-to-top button. onCreateView inflates the layout, then reads the
 * arguments and sets up the list through initData. It then calls lazyLoad, which runs initView
 * only once the view exists and the inherited isVisible flag is true. initView wires
 * pull-to-refresh and sends the first request: unfiltered ("data") when the "screen" argument is
 * "0" and filtered ("screen") otherwise. onAccessComplete builds a new adapter for a first page
 * and attaches the scroll listener, which then requests further pages and shows or hides the top
 * button.
 */
package com.talvonex.hry.fragment.newfragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.HighReturnNewAdapter;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.ToastUtil;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.widget.LazyFragment;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 *
 *新版全部高返
 */

public class HighQuanDetailsFragment extends LazyFragment implements NetAccess.NetAccessListener, View.OnClickListener {

    PtrClassicFrameLayout mPtrFrame;
    private View view;
    /**
     * Page last requested: set to 1 by each first-page request, raised by AddDetail, and lowered
     * again when a page fails.
     */
    private int page;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;
    private HighReturnNewAdapter adapter;
    /**
     * is_loading is true from AddDetail until that page's response arrives, and it blocks a second
     * page request meanwhile.
     */
    private boolean is_remove = false, is_remove_root = false, is_loading = false;
    public String type;
    public String sort, screen, low_price, high_price, keyword;
    private MQuery mq;
    private String cid;
    /**
     * Set in onCreateView once view and mq exist; lazyLoad does nothing before that.
     */
    private boolean isPrepared;
    /**
     * Written by onScrolled and read by onScrollStateChanged to tell whether the last adapter
     * position is in view.
     */
    private int lastVisibleItem;
    private TextView top_btn;
    /**
     * Items held by the current adapter; later pages are appended to this same list.
     */
    private List<HomeData> list;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_new_high_list, container, false);
        mq = new MQuery(view);
        // initData runs before lazyLoad so the arguments and the layout manager are ready before
        // initView sends a request.
        isPrepared = true;
        initData();
        lazyLoad();
        return view;
    }

    @Override
    protected void lazyLoad() {
        // While the fragment is not visible, the first request waits.
        if (!isPrepared || !isVisible) {
            return;
        }
        initView();
    }

    public void initData() {
        type = getArguments().getString("type");
        screen = getArguments().getString("screen");
        sort = getArguments().getString("sort");
        low_price = getArguments().getString("low_price");
        high_price = getArguments().getString("high_price");
        keyword = getArguments().getString("keyword");
        cid = getArguments().getString("arg");

        // The back-to-top button scrolls to position 0 through onClick.
        top_btn = view.findViewById(R.id.top_btn);
        top_btn.setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recycler);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
}

    public void initView() {
        mPtrFrame = view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();

        // Any value other than "0" takes the filtered request, with the keyword, price bounds and
        // sort read in initData.
        if (screen.equals("0")) {
            getDetail(cid, type);
        } else {
            screen_goods(keyword, low_price,high_price,sort);
        }
    }

    private void initPullToRefresh() {
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                if (is_remove) {
                    is_remove = false;
                }
                // A pull always reloads page 1 with flag "data", even for a fragment opened in
                // filtered mode; getDetail still sends the keyword, sort and price fields.
                getDetail(cid, type);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts only when the list is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Pulling to 1.2 header heights triggers the refresh on release, and the header stays
        // shown until refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Starts at page 1 with the current sort, keyword and price bounds, as AddDetail does.
     */
    private void getDetail(String cid, String type) {
        page = 1;

        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("cid", cid);
        params.put("keyword", keyword);
        params.put("price1", low_price);
        params.put("price2", high_price);
        params.put("token", Token.getToken(getActivity()));
        params.put("is_new_app", "1");
        mq.request().setParams(params).setFlag("data").byPost(Urls.goods, this);
    }

    private void AddDetail(String cid, String type) {
        // The page counter moves forward before the request is sent, and back if it fails.
        page++;
        is_loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("cid", cid);
        params.put("keyword", keyword);
        params.put("price1", low_price);
        params.put("price2", high_price);
        params.put("token", Token.getToken(getActivity()));
        params.put("is_new_app", "1");
        mq.request().setParams(params).setFlag("add").byPost(Urls.goods, this);
    }

    /**
     * Attached only after a first page has built an adapter, so adapter is set whenever this
     * listener runs.
     */
    private RecyclerView.OnScrollListener mOnScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // hidden stays true when dy is 0, which leaves the button as it was.
            boolean hidden = true;
            if (Math.abs(dy) > 0 ) {
                hidden = false;
            }
            //最后一个可见的item位置
            lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition();
            // Past 470 pixels or past the first item, scrolling down hides the button and
            // scrolling up shows it; nearer the top it is hidden.
            if (getScrollY() > 470 || linearLayoutManager.findFirstVisibleItemPosition() > 0) {
                if (!hidden) {
                    if (dy > 0) {
                        top_btn.setVisibility(View.GONE);
                    } else {
                        top_btn.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                top_btn.setVisibility(View.GONE);
            }

        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Asks for more only when scrolling stops with the last adapter position in view, the
            // footer still shown and no page on its way. Once isShowFooter(false) is set, no
            // further page is requested until a new adapter is built.
            if (newState == RecyclerView.SCROLL_STATE_IDLE
                    && lastVisibleItem + 1 == adapter.getItemCount()
                    && adapter.isShowFooter() && !is_loading) {
                AddDetail(cid, type);
            }
        }
    };

    /**
     * 获取当前RecyclerView滑动的像素值
     */
    public int getScrollY(){
        // Estimates the offset by assuming every item has the height of the first visible child.
        // With position 3 first, a child 200 pixels high and its top at -50, the result is 50 +
        // 600 = 650. Returns 0 when the list has no children.
        View c = recyclerView.getChildAt(0);
        if (c == null){
            return 0;
        }
        int firstVisiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
        int top = c.getTop();
        return -top + firstVisiblePosition * c.getHeight();
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Cleared before parsing so a failed or malformed page response still lets the next scroll
        // ask again.
        if (flag.equals("add")) {
            is_loading = false;
        }
        try {
            // One callback serves all three requests, and the flag picks the branch. Parse
            // failures and a missing "data" array are caught and logged, and stop the refresh.
            JSONObject json_result = JSONObject.parseObject(result);
            if (flag.equals("data")) {
                // The refresh header closes on every "data" response, successful or not.
                mPtrFrame.refreshComplete();
                if (NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
                    JSONArray array = json_result.getJSONArray("data");
                    list = JSON.parseArray(array.toJSONString(), HomeData.class);
                    adapter = new HighReturnNewAdapter(getActivity(),list);
                    recyclerView.setAdapter(adapter);
                    // The footer is hidden once a page brings fewer than the 20 items asked for.
                    // With exactly 20 it stays, and the next idle scroll at the bottom asks for
                    // page 2.
                    if (array.size() < 20) {
                        adapter.isShowFooter(false);
                    }
                    // Removing the listener before adding it keeps a single one attached, however
                    // many first pages arrive.
                    recyclerView.removeOnScrollListener(mOnScrollListener);
                    recyclerView.addOnScrollListener(mOnScrollListener);
                }
            }
            if (flag.equals("add")) {
                // A failed page is asked for again on the next scroll.
                if (!NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
                    page--;
                    return;
                }
                JSONArray add_array = json_result.getJSONArray("data");
                // An empty page hides the footer, redraws the list and shows a bottom-reached
                // toast.
                if (add_array.size() == 0) {
                    adapter.isShowFooter(false);
                    adapter.notifyDataSetChanged();
                    ToastUtil.showToast("亲，已经到底部了哦！");
                } else {
                    // Appends to the list the adapter holds, and notifyDataSetChanged below
                    // redraws it.
                    list.addAll(JSON.parseArray(add_array.toJSONString(), HomeData.class));
                    if (add_array.size() < 20) {
                        adapter.isShowFooter(false);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            // Same as the "data" branch, but the refresh header is not closed.
            if (flag.equals("screen")) {
                if (NetResult.isSuccess(getActivity(), isSuccess, result, error)) {
                    JSONArray array = json_result.getJSONArray("data");
                    list = JSON.parseArray(array.toJSONString(), HomeData.class);
                    adapter = new HighReturnNewAdapter(getActivity(),list);
                    recyclerView.setAdapter(adapter);
                    if (array.size() < 20) {
                        adapter.isShowFooter(false);
                    }
                    recyclerView.removeOnScrollListener(mOnScrollListener);
                    recyclerView.addOnScrollListener(mOnScrollListener);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if (flag.equals("data")) {
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * The keyword, price bounds and sort passed in go into this request only; later pages and
     * refreshes read the fields of the same names.
     */
    public void screen_goods(String keyword, String lowPrice, String highPrice, String sort) {
        page = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("keyword", keyword);
        params.put("price1", lowPrice);
        params.put("price2", highPrice);
        params.put("cid", cid);
        params.put("token", Token.getToken(getActivity()));
        params.put("is_new_app", "1");
        mq.request().setParams(params).setFlag("screen").byPost(Urls.goods, this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Does nothing for a view without a parent.
     */
    private void removeInParent(View v) {
        if (v.getParent() != null) {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.top_btn:
                // Jumps to the first item without a scroll animation.
                recyclerView.scrollToPosition(0);
                break;
        }
    }
}
