package com.talvonex.hry;

import static com.talvonex.hry.Shop.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.GridView;

import com.talvonex.hry.enty.HighReturn;
import com.talvonex.hry.fragment.AllFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import in.srain.cube.views.ptr.PtrFrameLayout;

/** The 全部高返 grid in the app's own activity. */
@RunWith(RobolectricTestRunner.class)
public class AllFragmentTest {

    private static GridView show(MainActivity activity, String screen, String keyword) {
        Bundle args = new Bundle();
        for (String[] arg : new String[][]{{"arg", "1"}, {"type", "11"}, {"screen", screen}, {"sort", "1"},
                {"keyword", keyword}, {"low_price", ""}, {"high_price", ""}}) {
            args.putString(arg[0], arg[1]);
        }
        AllFragment fragment = new AllFragment();
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitNow();
        GridView grid = (GridView) activity.findViewById(R.id.high_grid);
        waitUntil(() -> grid.getAdapter() != null);
        return grid;
    }

    @Test
    public void gridPagesDropsFooterAtTheEndAndRestoresItOnRefresh() throws Exception {
        MainActivity activity = Shop.launch();
        GridView grid = show(activity, "0", "");
        assertEquals(20 + 1, grid.getCount()); // the footer is the last position
        grid.smoothScrollToPosition(20);
        waitUntil(() -> grid.getCount() != 21);
        assertEquals(25 + 1, grid.getCount()); // the last row's empty place, no footer
        ((PtrFrameLayout) activity.findViewById(R.id.rotate_header_grid_view_frame)).autoRefresh();
        waitUntil(() -> grid.getCount() == 21);
    }

    @Test
    public void filteredGridShowsOnlyMatchingGoods() throws Exception {
        GridView grid = show(Shop.launch(), "1", "裙");
        assertEquals(7 + 1 + 1, grid.getCount());
        for (int i = 0; i < 7; i++) {
            assertTrue(((HighReturn) grid.getAdapter().getItem(i)).getGoods_title().contains("裙"));
        }
    }
}
