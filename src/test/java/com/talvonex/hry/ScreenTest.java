/*
 * Robolectric tests of the launcher and the HighQuanFragment screen it shows. They cover the
 * settings written to preferences at start, the category tabs, the auto-turning banner and the
 * loading dialog. They also cover paging and refreshing of the category list, the category popup
 * and the filter screen's result. The screen is reached through Shop helpers and
 * HighQuanFragment's static viewPager and popWindow. Loads are awaited with waitUntil on visible
 * state such as item counts, toasts and adapter identity, not on fixed delays.
 */
package com.talvonex.hry;

import static com.talvonex.hry.Shop.text;
import static com.talvonex.hry.Shop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.fragment.newfragment.HighQuanDetailsFragment;
import com.talvonex.hry.fragment.newfragment.HighQuanFragment;
import com.talvonex.hry.ui.ScreenGoodsActivity;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The launcher and the 高佣精选 screen on the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ScreenTest {

    @Test
    public void launcherLoadsSettingsAndShowsHighQuanScreen() throws Exception {
        MainActivity activity = Shop.launch();
        // Both values are expected to come from the server's settings, written by the launcher.
        assertEquals("0", SPUtils.getPrefString(activity, "goods_flstyle", ""));
        assertEquals("分享赚￥", SPUtils.getPrefString(activity, "hhrshare_flstr", ""));
        assertTrue(Shop.screen(activity).isResumed());
    }

    @Test
    public void screenShowsCategoriesBannerAndDismissesLoading() throws Exception {
        MainActivity activity = Shop.launch();
        // The tab strip's first child holds one TextView per page title.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles.add(((TextView) tabs.getChildAt(i)).getText().toString());
        }
        assertEquals(List.of("女装", "男装", "美妆", "数码", "食品"), titles);
        assertEquals(5, HighQuanFragment.viewPager.getAdapter().getCount());

        ConvenientBanner banner = (ConvenientBanner) activity.findViewById(R.id.banner);
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(3, pages.getAdapter().getCount());
        // The banner's second child holds one indicator per banner page.
        assertEquals(3, ((ViewGroup) banner.getChildAt(1)).getChildCount());
        // The banner turns by itself, so reaching page 1 without a tap shows the auto-turn works.
        waitUntil(() -> pages.getCurrentItem() == 1);
        // The loading dialog closes once the first load is done.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());

        HighQuanFragment again = new HighQuanFragment();
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, again).commitNow();
        // A fresh screen opens the loading dialog again when it is created.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // A body that isn't the expected data, here an HTML error page, must still close the
        // dialog.
        again.onAccessComplete(true, "<html>502 Bad Gateway</html>", null, "title");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void categoryListPagesRefreshesAndTellsTheEnd() throws Exception {
        MainActivity activity = Shop.launch();
        RecyclerView list = Shop.shownList(activity);
        // 20 goods from the first page plus the footer row.
        assertEquals(21, list.getAdapter().getItemCount());
        waitUntil(() -> list.getChildCount() > 0);
        assertEquals(Shop.goods("cid=1").get(0).getGoods_title(), text(list.getChildAt(0), R.id.tv_title));

        HighQuanDetailsFragment page = Shop.shownPage(activity);
        page.high_price = "不限"; // a bound the server can't read: the next page is refused
        list.smoothScrollToPosition(20);
        waitUntil(() -> "网络连接失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));
        page.high_price = "";
        // Back to the top, so the next scroll reaches the end again and retries the page.
        list.scrollToPosition(0);
        waitUntil(() -> list.getChildAdapterPosition(list.getChildAt(0)) == 0);
        list.smoothScrollToPosition(20);
        // 25 = 20 + 5 goods of page 2, and the footer is gone, so the second page was the last.
        waitUntil(() -> list.getAdapter().getItemCount() == 25);
        list.smoothScrollToPosition(24);
        // The last visible row must be position 24 before its text can be read.
        waitUntil(() -> list.getChildAdapterPosition(list.getChildAt(list.getChildCount() - 1)) == 24);
        View last = list.getChildAt(list.getChildCount() - 1);
        assertEquals(Shop.goods("cid=1&p=2").get(4).getGoods_title(), text(last, R.id.tv_title));

        RecyclerView.Adapter paged = list.getAdapter();
        ((PtrFrameLayout) activity.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        // Refreshing sets a new adapter; once it is in, one page and the footer are back.
        waitUntil(() -> list.getAdapter() != paged);
        assertEquals(21, list.getAdapter().getItemCount());

        HighQuanFragment.viewPager.setCurrentItem(1);
        // Each page has its own list, so the shown list must change and get its adapter before the
        // second page is checked.
        waitUntil(() -> Shop.shownList(activity) != list && Shop.shownList(activity).getAdapter() != null);
        RecyclerView men = Shop.shownList(activity);
        assertEquals(21, men.getAdapter().getItemCount());
        men.smoothScrollToPosition(20);
        // This category has no second page: reaching the end gives the end toast and drops the
        // footer, leaving 20.
        waitUntil(() -> "亲，已经到底部了哦！".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(20, men.getAdapter().getItemCount());
    }

    @Test
    public void categoryPopupSelectsPageAndCloses() throws Exception {
        MainActivity activity = Shop.launch();
        activity.findViewById(R.id.change_item).performClick();
        PopupWindow popup = HighQuanFragment.popWindow;
        assertTrue(popup.isShowing());
        GridView grid = (GridView) popup.getContentView().findViewById(R.id.high_return_popgrid);
        // The cell is made by calling the popup grid's adapter directly; cell 2 is the third
        // category title.
        TextView cell = (TextView) grid.getAdapter().getView(2, null, grid);
        assertEquals("美妆", cell.getText().toString());
        cell.performClick();
        assertEquals(2, HighQuanFragment.viewPager.getCurrentItem());
        assertFalse(popup.isShowing());

        activity.findViewById(R.id.change_item).performClick();
        // The close icon dismisses the popup without choosing a page.
        HighQuanFragment.popWindow.getContentView().findViewById(R.id.change_img).performClick();
        assertFalse(HighQuanFragment.popWindow.isShowing());
    }

    @Test
    public void filterReturnsItsChoiceAndPagesReloadWithIt() throws Exception {
        MainActivity activity = Shop.launch();
        // Switching to page 1 first makes the filter apply to that page's category.
        HighQuanFragment.viewPager.setCurrentItem(1);
        activity.findViewById(R.id.ll_shaixuan).performClick();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        ScreenGoodsActivity filter = Robolectric.buildActivity(ScreenGoodsActivity.class, request.intent).setup().get();
        ((TextView) filter.findViewById(R.id.et_keyword)).setText("衫");
        ((TextView) filter.findViewById(R.id.et_low_price)).setText("50");
        ((TextView) filter.findViewById(R.id.et_high_price)).setText("200");
        // Sorting by rising price is expected to come back as sort "3".
        filter.findViewById(R.id.rb_sort_price_up).performClick();
        filter.findViewById(R.id.btn_confirm).performClick();
        assertEquals(2, shadowOf(filter).getResultCode());
        Intent result = shadowOf(filter).getResultIntent();
        // cid comes back empty, and position is "1", the page the filter was opened from.
        assertEquals(List.of("衫", "50", "200", "3", "", "1"), List.of(result.getStringExtra("keyword"),
                result.getStringExtra("low_price"), result.getStringExtra("high_price"), result.getStringExtra("sort"),
                result.getStringExtra("cid"), result.getStringExtra("position")));

        RecyclerView unfiltered = Shop.shownList(activity);
        // Hands the result to the activity as if the filter screen had closed, with the same
        // result code 2.
        shadowOf(activity).receiveResult(request.intent, 2, result);
        waitUntil(() -> Shop.shownList(activity) != unfiltered && Shop.shownList(activity) != null
                && Shop.shownList(activity).getAdapter() != null && Shop.shownList(activity).getChildCount() > 0);
        // The filtered list replaces the page's list while the pager stays on page 1.
        assertEquals(1, HighQuanFragment.viewPager.getCurrentItem());
        RecyclerView filtered = Shop.shownList(activity);
        // The expected goods use cid=2 for page 1, so the filter's category is taken from the page
        // it was opened on.
        List<HomeData> expected = Shop.goods("cid=2&keyword=衫&price1=50&price2=200&sort=3");
        assertEquals(4, expected.size());
        // Four rows and no footer row.
        assertEquals(expected.size(), filtered.getAdapter().getItemCount());
        assertEquals(expected.get(0).getGoods_title(), text(filtered.getChildAt(0), R.id.tv_title));

        RecyclerView.Adapter shown = filtered.getAdapter();
        ((PtrFrameLayout) filtered.getParent()).autoRefresh();
        waitUntil(() -> filtered.getAdapter() != shown);
        // Refreshing the filtered list reloads with the same filter, so it still holds four goods.
        assertEquals(expected.size(), filtered.getAdapter().getItemCount());
    }
}
