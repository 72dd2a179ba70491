/*
 * Robolectric tests that bind rows of HighReturnNewAdapter, HighReturnNewCopyAdapter and
 * LimitTimeAdapter to five goods from cid=1, then check each row's text, visibility and clicks.
 * setUp starts the server, builds MainActivity without Shop.launch and writes the label and
 * sharing preferences the rows read. Each test can then change one preference and bind again to
 * see its effect.
 */
package com.talvonex.hry;

import static com.talvonex.hry.Shop.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talvonex.hry.adapter.HighReturnNewAdapter;
import com.talvonex.hry.adapter.HighReturnNewCopyAdapter;
import com.talvonex.hry.enty.HomeData;
import com.talvonex.hry.ui.GoodsDetailActivity;
import com.talvonex.hry.ui.limit.LimitTimeAdapter;
import com.talvonex.hry.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The goods rows of the three row adapters, bound in the app's own activity. */
@RunWith(RobolectricTestRunner.class)
public class GoodsRowTest {
    private MainActivity activity;
    private List<HomeData> women;

    @Before
    public void setUp() throws Exception {
        Shop.startServer();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        women = Shop.goods("cid=1&num=5");
        // Row labels come from these preferences, so the assertions below build their expected
        // text from the same strings.
        SPUtils.setPrefString(activity, "app_quanhoujia_name", "券后价");
        SPUtils.setPrefString(activity, "app_daoshoujia_name", "到手价");
        SPUtils.setPrefString(activity, "hhrshare_flstr", "分享赚￥");
        SPUtils.setPrefString(activity, "all_fx_onoff", "1");
    }

    private View bind(RecyclerView.Adapter adapter, int position) {
        return Shop.bind(adapter, position, activity);
    }

    @Test
    public void goodsRowFollowsGoodsAndPreferences() {
        // Style "2" shows sales as a count of buyers; styles "0" and "1" are tried further down on
        // the same adapter.
        SPUtils.setPrefString(activity, "goods_flstyle", "2");
        HighReturnNewAdapter adapter = new HighReturnNewAdapter(activity, women);
        View row = bind(adapter, 0);
        HomeData first = women.get(0);
        assertEquals(first.getGoods_title(), text(row, R.id.tv_title));
        assertEquals("券后价￥", text(row, R.id.tv_price_desc));
        assertEquals(first.getGoods_sales() + "人已买", text(row, R.id.tv_sales));
        assertEquals("分享赚￥" + first.getFx_commission(), text(row, R.id.tv_share_price));
        // A holder made by hand and bound twice checks that binding resets visibility both ways:
        // position 2 hides the return block, then position 0 must show it again.
        RecyclerView.ViewHolder recycled = adapter.createViewHolder(new FrameLayout(activity), HighReturnNewAdapter.TYPE_ITEM);
        adapter.bindViewHolder(recycled, 2);
        assertEquals(View.GONE, recycled.itemView.findViewById(R.id.rl_return).getVisibility()); // commission "0"
        adapter.bindViewHolder(recycled, 0);
        assertEquals(View.VISIBLE, recycled.itemView.findViewById(R.id.rl_return).getVisibility());
        // Position 3 is the goods without a coupon, so its price label switches and the coupon
        // block hides.
        View noCoupon = bind(adapter, 3);
        assertEquals("到手价￥", text(noCoupon, R.id.tv_price_desc));
        assertEquals(View.GONE, noCoupon.findViewById(R.id.ll_coupon).getVisibility());
        // The position just past the last goods is the footer.
        assertEquals(HighReturnNewAdapter.TYPE_FOOTER, adapter.getItemViewType(women.size()));

        SPUtils.setPrefString(activity, "goods_flstyle", "0");
        // Preferences are read while binding, so a fresh bind after each change shows the new
        // style without a new adapter.
        assertEquals("热销" + first.getGoods_sales(), text(bind(adapter, 0), R.id.tv_sales));
        SPUtils.setPrefString(activity, "goods_flstyle", "1");
        assertEquals(View.GONE, bind(adapter, 0).findViewById(R.id.ll_share).getVisibility());
        // Turning app_choujiang_onoff on hides the return block.
        SPUtils.setPrefString(activity, "app_choujiang_onoff", "1");
        assertEquals(View.GONE, bind(adapter, 0).findViewById(R.id.rl_return).getVisibility());
    }

    @Test
    public void headerTakesPositionZeroAndRowsFollowIt() {
        HighReturnNewCopyAdapter adapter = new HighReturnNewCopyAdapter(activity, women);
        View header = new TextView(activity);
        adapter.setHeaderView(header);
        // Five goods plus the header and the footer: 7 positions.
        assertEquals(women.size() + 2, adapter.getItemCount());
        // The header comes back as the very view that was set, not wrapped.
        assertSame(header, bind(adapter, 0));
        assertEquals(women.get(0).getGoods_title(), text(bind(adapter, 1), R.id.tv_title));
        // Rows shift by one: position 5 shows goods index 4, and position 6 is the footer.
        assertEquals(women.get(4).getGoods_title(), text(bind(adapter, 5), R.id.tv_title));
        assertEquals(HighReturnNewCopyAdapter.TYPE_FOOTER, adapter.getItemViewType(6));

        HighReturnNewCopyAdapter empty = new HighReturnNewCopyAdapter(activity, new ArrayList<HomeData>());
        empty.setHeaderView(new TextView(activity));
        // With no goods, position 1, right after the header, is already the footer.
        assertEquals(HighReturnNewCopyAdapter.TYPE_FOOTER, empty.getItemViewType(1)); // before the first load
    }

    @Test
    public void limitedTimeGoodsOpensOnlyOnceStarted() {
        // This adapter takes the list first and the context second.
        LimitTimeAdapter adapter = new LimitTimeAdapter(women, activity);
        ListView list = new ListView(activity);
        View row = adapter.getView(1, null, list);
        assertEquals(women.get(1).getGoods_title(), text(row, R.id.tv_title));
        assertEquals("￥" + women.get(1).getGoods_cost_price(), text(row, R.id.tv_cost_price));
        // Position 2 has commission "0", so its return block hides; reusing that view for position
        // 0 must show it again.
        View recycled = adapter.getView(2, null, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.rl_return).getVisibility()); // commission "0"
        assertEquals(View.VISIBLE, adapter.getView(0, recycled, list).findViewById(R.id.rl_return).getVisibility());

        // A goods marked as not started shows a toast on click and opens nothing.
        women.get(0).is_start = "0";
        adapter.getView(0, null, list).findViewById(R.id.ll_goods).performClick();
        assertEquals("商品还未开抢，请稍后再来~", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // The row made at the start for position 1 still opens the detail screen with its fnuo_id.
        row.findViewById(R.id.ll_goods).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodsDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(women.get(1).getFnuo_id(), detail.getStringExtra("fnuo_id"));
    }
}
