/*
 * Robolectric tests that put AllFragment straight into the launched activity with filter
 * arguments, then check the footer grid through its item count. The expected counts fit only two
 * columns. A first page of 20 goods plus the footer gives 21. Once the last page is in, 25 goods
 * round up to 26 with no footer. Seven filtered goods give 7 + 1 blank + 1 footer. Paging is
 * driven by scrolling to the last position, and refreshing by the pull-to-refresh frame.
 */
package com.talvonex.hry;

import static com.talvonex.hry.Shop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.talvonex.hry.enty.HighReturn;
import com.talvonex.hry.fragment.AllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The 全部高返 grid in the app's own activity. */
@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {

    private static GridView show(MainActivity activity, String screen, String keyword, String lowPrice,
                                 String highPrice, String sort) {
        Bundle args = new Bundle();
        // Every argument goes in as a string; the order of the pairs doesn't matter, since each
        // has its own key.
        for (String[] arg : new String[][]{{"arg", "1"}, {"type", "11"}, {"screen", screen}, {"sort", sort},
                {"keyword", keyword}, {"low_price", lowPrice}, {"high_price", highPrice}}) {
            args.putString(arg[0], arg[1]);
        }
        AllFragment fragment = new AllFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        GridView grid = (GridView) activity.findViewById(R.id.high_grid);
        // The first page loads after the fragment is committed, so the grid has no adapter until
        // it arrives.
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void gridPagesDropsFooterAtTheEndAndRestoresItOnRefresh() throws Exception {
        MainActivity activity = Shop.launch();
        GridView grid = show(activity, "0", "", "", "", "1");
        assertEquals(20 + 1, grid.getCount()); // the footer is the last position
        AllFragment fragment = (AllFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
        fragment.high_price = "不限"; // a bound the server can't read: the next page is refused
        grid.smoothScrollToPosition(20);
        waitUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        fragment.high_price = "";
        // Back to the top first, so the next scroll reaches the end again and asks for the next
        // page once more.
        grid.setSelection(0);
        waitUntil(() -> grid.getFirstVisiblePosition() == 0);
        grid.smoothScrollToPosition(20);
        // The refused request left the count at 21; any change means the second page arrived.
        waitUntil(() -> grid.getCount() != 21);
        assertEquals(25 + 1, grid.getCount()); // the last row's empty place, no footer
        ((PtrFrameLayout) activity.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        // Refreshing reloads only the first page, so the footer comes back: 20 + 1.
        waitUntil(() -> grid.getCount() == 21);
    }

    @Test
    public void filteredGridShowsOnlyMatchingGoods() throws Exception {
        GridView grid = show(Shop.launch(), "1", "裙", "", "", "1");
        assertEquals(7 + 1 + 1, grid.getCount());
        for (int i = 0; i < 7; i++) {
            assertTrue(((HighReturn) grid.getAdapter().getItem(i)).getGoods_title().contains("裙"));
        }
    }

    @Test
    public void filteredGridKeepsItsFilterWhenPagingAndRefreshing() throws Exception {
        MainActivity activity = Shop.launch();
        GridView grid = show(activity, "1", "", "50", "200", "3");
        assertEquals(20 + 1, grid.getCount());
        grid.smoothScrollToPosition(20);
        waitUntil(() -> grid.getCount() != 21);
        // Position 20 is the first goods of the second page fetched with the same filter, so
        // paging kept the keyword, price bounds and sort.
        assertEquals(Shop.goods("cid=1&price1=50&price2=200&sort=3&p=2").get(0).getGoods_title(),
                ((HighReturn) grid.getAdapter().getItem(20)).getGoods_title());

        ListAdapter paged = grid.getAdapter();
        ((PtrFrameLayout) activity.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        // Refreshing sets a new adapter, so waiting on its identity tells when the reload is done.
        waitUntil(() -> grid.getAdapter() != paged);
        assertEquals(Shop.goods("cid=1&price1=50&price2=200&sort=3").get(0).getGoods_title(),
                ((HighReturn) grid.getAdapter().getItem(0)).getGoods_title());
    }
}
