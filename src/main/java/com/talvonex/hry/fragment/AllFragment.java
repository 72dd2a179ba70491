/*
 * Shows a grid of high-return goods fetched page by page from Urls.goods, with pull-to-refresh and
 * a load-more footer. initData reads the filter arguments, attaches the footer and sends the first
 * request. That request is an unfiltered page ("data") when the "screen" argument is "0" and a
 * filtered one ("screen") otherwise. initView needs the grid that initData looks up, and it wires
 * pull-to-refresh to reload page 1 and the scroll listener to request the next page. Every
 * response returns to onAccessComplete, which rebuilds or extends the shared list and decides
 * whether the footer stays attached.
 */
package com.talvonex.hry.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.VolleyError;
import com.talvonex.hry.R;
import com.talvonex.hry.adapter.HighReturnAdapter;
import com.talvonex.hry.dao.BaseFragment;
import com.talvonex.hry.enty.HighReturn;
import com.talvonex.hry.network.MQuery;
import com.talvonex.hry.network.NetAccess;
import com.talvonex.hry.network.NetResult;
import com.talvonex.hry.network.Urls;
import com.talvonex.hry.utils.Token;
import com.talvonex.hry.widget.GridViewWithHeaderAndFooter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.HashMap;
import java.util.List;

/**
 * 全部高返
 */

public class AllFragment extends BaseFragment implements NetAccess.NetAccessListener {
    PtrClassicFrameLayout mPtrFrame;
    private View view;
    private String cid;
    private MQuery mq;
    /**
     * Page last requested: reset to 1 by each first-page request, raised by AddDetail, and lowered
     * again when a page fails.
     */
    private int page;
    private HighReturnAdapter adapter;
    /**
     * Items held by the current adapter. It is null until the first page arrives, which keeps the
     * scroll listener from paging before then, and later pages are appended to this same list.
     */
    private List<HighReturn> list;
    private View loadMoreView;
    /**
     * is_remove_root marks a footer dropped because the first page was short, and is_remove one
     * dropped because a later page was short or empty. Either one stops paging until a refresh
     * reattaches the footer. is_loading is true from AddDetail until that page's response arrives.
     */
    private boolean is_remove = false, is_remove_root = false, is_loading = false;
    /**
     * Filled from the fragment arguments in initData and sent with every request.
     */
    public  String sort,type,screen,low_price,high_price,keyword;
    private GridViewWithHeaderAndFooter all_grid;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_high_list, container, false);
        mq = new MQuery(view);
        return view;
    }

    @Override
    public void initData() {
        all_grid = view.findViewById(R.id.high_grid);
        // Each argument is read without a default, and screen is compared with equals below, so
        // the "screen" argument must be present.
        type = getArguments().getString("type");
        cid = getArguments().getString("arg");
        screen = getArguments().getString("screen");
        sort = getArguments().getString("sort");
        low_price = getArguments().getString("low_price");
        high_price = getArguments().getString("high_price");
        keyword = getArguments().getString("keyword");


        // The footer is attached here, before any response, so a short first page in
        // onAccessComplete has a footer to remove.
        loadMoreView = LayoutInflater.from(getActivity()).inflate(R.layout.load_more_test, null);
        all_grid.addFooterView(loadMoreView);
        // Any value other than "0" takes the filtered request, which uses the keyword, price
        // bounds and sort read above.
        if (screen.equals("0")){
            getDetail(cid, type);
        }else {
            screen_goods(keyword,low_price,high_price,sort);
        }
    }

    @Override
    public void initView() {
        // Relies on all_grid, so initData must have run first.
        mPtrFrame = view.findViewById(R.id.rotate_header_grid_view_frame);
        initPullToRefresh();
        all_grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Loads the next page when scrolling stops with the last grid position in
                        // view, which is the load-more footer: only while it is attached, a first
                        // page is shown and no page is on its way.
                        if (list != null && !is_loading && !is_remove && !is_remove_root
                                && view.getLastVisiblePosition() == (view.getCount() - 1)) {
                            AddDetail(cid, type);
                        }
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void initPullToRefresh() {
        // Ties the header's last-update time to this fragment.
        mPtrFrame.setLastUpdateTimeRelateObject(this);
        mPtrFrame.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull-to-refresh after paging or the first page dropped the footer puts it
                // back. The footer is detached from any parent first so the grid can add it again.
                if(is_remove || is_remove_root){
                    is_remove = false;
                    is_remove_root = false;
                    removeInParent(loadMoreView);
                    all_grid.addFooterView(loadMoreView);
                }
                getDetail(cid, type);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Lets a pull start only when the grid cannot scroll further up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // The header must be pulled to 1.2 times its height to trigger a refresh, which starts on
        // release rather than during the pull, and the header stays shown until refreshComplete.
        mPtrFrame.setResistance(1.7f);
        mPtrFrame.setRatioOfHeaderHeightToRefresh(1.2f);
        mPtrFrame.setDurationToClose(200);
        mPtrFrame.setDurationToCloseHeader(1000);
        mPtrFrame.setPullToRefresh(false);
        mPtrFrame.setKeepHeaderWhenRefresh(true);
    }

    /**
     * Starts over at page 1 with the sort, keyword and price bounds of the arguments, as
     * AddDetail and screen_goods do.
     */
    private void getDetail(String cid,String type) {
        page = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("cid",cid);
        params.put("keyword", keyword);
        params.put("price1", low_price);
        params.put("price2", high_price);
        params.put("token", Token.getToken(getActivity()));
        params.put("is_new_app", "1");
        mq.request().setParams(params).setFlag("data").byPost(Urls.goods, this);
    }

    /**
     * Asks for the next page of 20. The page counter moves forward before the request is sent,
     * and back if the request fails.
     */
    private void AddDetail(String cid,String type) {
        page++;
        is_loading = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("cid",cid);
        params.put("keyword", keyword);
        params.put("price1", low_price);
        params.put("price2", high_price);
        params.put("token", Token.getToken(getActivity()));
        params.put("is_new_app", "1");
        mq.request().setParams(params).setFlag("add").byPost(Urls.goods, this);
    }

    @Override
    public void onAccessComplete(boolean isSuccess, String result, VolleyError error, String flag) {
        // Cleared before any parsing so that a failed or malformed "add" response still lets the
        // next scroll ask again.
        if(flag.equals("add")){
            is_loading = false;
        }
        try {
            // One callback serves all three requests, and the flag set on each request picks the
            // branch. A parse failure or a missing "data" array ends up in the catch, is logged
            // and stops the refresh header.
            JSONObject json_result = JSONObject.parseObject(result);
            if(flag.equals("data")){
                // The refresh header closes on every "data" response, successful or not.
                mPtrFrame.refreshComplete();
                if(NetResult.isSuccess(getActivity(),isSuccess,result,error)){
                    JSONArray array = json_result.getJSONArray("data");
                    list = JSON.parseArray(array.toJSONString(),HighReturn.class);
                    // A first page replaces the list and the adapter outright, so a
                    // pull-to-refresh drops every page loaded before it.
                    adapter = new HighReturnAdapter(list,getActivity());
                    mq.id(R.id.high_grid).adapter(adapter);
                    {
                        // Twenty items are asked for, but the footer goes only when fewer than ten
                        // come back. With 8 items the footer is removed and is_remove_root is set,
                        // while 15 items keep it and the next scroll asks for page 2.
                        if(array.size() < 10){
                            is_remove_root = true;
                            all_grid.removeFooterView(loadMoreView);
                        }
                    }
                }
            }
            if(flag.equals("add")){
                // A failed page is asked for again on the next scroll.
                if(!NetResult.isSuccess(getActivity(),isSuccess,result,error)){
                    page--;
                    return;
                }
                JSONArray add_array = json_result.getJSONArray("data");
                // An empty page removes the footer only if the first page has not already removed
                // it.
                if(add_array.size() == 0){
                    if(!is_remove_root){
                        all_grid.removeFooterView(loadMoreView);
                        is_remove = true;
                    }
                }else{
                    // Appends to the list the adapter already holds, and notifyDataSetChanged
                    // below redraws the grid.
                    list.addAll(JSON.parseArray(add_array.toJSONString(),HighReturn.class));
                    // A short page is still shown, but it ends paging: with 6 items the footer is
                    // removed and is_remove is set.
                    if(add_array.size() < 10 && !is_remove_root){
                        all_grid.removeFooterView(loadMoreView);
                        is_remove = true;
                    }
                    adapter.notifyDataSetChanged();
                }
            }
            // The filtered response replaces the list and the adapter. It leaves the footer and
            // the removal flags as they are and does not close the refresh header.
            if(flag.equals("screen")){
                if(NetResult.isSuccess(getActivity(),isSuccess,result,error)){
                    JSONArray array = json_result.getJSONArray("data");
                    list = JSON.parseArray(array.toJSONString(),HighReturn.class);
                    adapter = new HighReturnAdapter(list,getActivity());
                    mq.id(R.id.high_grid).adapter(adapter);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            if(flag.equals("data")){
                mPtrFrame.refreshComplete();
            }
        }
    }

    /**
     * The keyword, price bounds and sort passed in go into this request only; later pages and
     * refreshes read the fields of the same names.
     */
    public  void screen_goods(String keyword,String lowPrice,String highPrice,String sort) {
        page = 1;
        HashMap<String, String> params = new HashMap<>();
        params.put("sort", sort);
        params.put("type", type);
        params.put("p", page + "");
        params.put("num", "20");
        params.put("keyword",keyword);
        params.put("price1", lowPrice);
        params.put("price2", highPrice);
        params.put("cid",cid);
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
    private void removeInParent(View v)
    {
        if (v.getParent() != null)
        {
            ((ViewGroup) v.getParent()).removeView(v);
        }
    }
}
