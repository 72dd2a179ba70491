/*
 * Builds a row of text tabs from a ViewPager's page titles inside a horizontal scroller, colours
 * the current page's tab and draws a bar beneath it. setViewPager must come first: it takes over
 * the pager's page-change listener, builds the tabs and marks the current one. After that, each
 * page selection marks the tabs again and every event is passed on to the listener given to
 * setOnPageChangeListener. Drawing reads the pager's current item on each pass, so invalidate is
 * all that is needed to move the bar.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page title of a ViewPager, the selected one marked and underlined; tapping a tab
 * selects its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFFFF5000;
    private final LinearLayout tabsContainer;
    private final Paint paint = new Paint();
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegate;
    private int underlineColor = 0x1A000000;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stretches the tab row to the full width when the tabs are narrower than the view.
        setFillViewport(true);
        // A view group skips onDraw by default; without this the underline and bar would not
        // appear.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(final ViewPager pager) {
        this.pager = pager;
        // Replaces any listener already on the pager; the delegate is read when each event
        // arrives, so it may be set before or after this call.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (delegate != null) {
                    delegate.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                markSelected();
                if (delegate != null) {
                    delegate.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (delegate != null) {
                    delegate.onPageScrollStateChanged(state);
                }
            }
        });
        // Tabs are rebuilt from scratch on every call, so calling again after the adapter's titles
        // or count change brings the row up to date; the adapter is read only here.
        tabsContainer.removeAllViews();
        // 12 dp of side padding, converted to pixels for the current screen.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            // Each tab's click listener needs its own final copy of the index.
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(pager.getAdapter().getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        markSelected();
    }

    private void markSelected() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(i == pager.getCurrentItem() ? SELECTED_COLOR : Color.DKGRAY);
        }
        // Scrolls so the selected tab's left edge sits a third of the way across the view: with a
        // 900 px wide strip and a tab starting at 1200 px, the scroll goes to 900. An out-of-range
        // item gives null and skips the scroll.
        View tab = tabsContainer.getChildAt(pager.getCurrentItem());
        if (tab != null) {
            smoothScrollTo(tab.getLeft() - getWidth() / 3, 0);
        }
        invalidate();
    }

    public void setUnderlineColor(int color) {
        underlineColor = color;
        invalidate();
    }

    /**
     * The size is in pixels.
     */
    public void setTextSize(int size) {
        // Changes only the tabs that already exist, so it takes effect only after setViewPager; a
        // later setViewPager builds tabs at the default size again.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegate = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        paint.setColor(underlineColor);
        // A 2 px line under the whole tab row, then a 6 px bar under the selected tab; the pager
        // is null until setViewPager is called.
        canvas.drawRect(0, height - 2, tabsContainer.getWidth(), height, paint);
        View tab = pager == null ? null : tabsContainer.getChildAt(pager.getCurrentItem());
        if (tab != null) {
            paint.setColor(SELECTED_COLOR);
            canvas.drawRect(tab.getLeft(), height - 6, tab.getRight(), height, paint);
        }
    }
}
