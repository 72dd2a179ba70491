/*
 * Wraps whatever ListAdapter is set in an adapter that adds footer views after the cells. The cell
 * count is rounded up to a whole row with blank views, so the first footer always starts a new
 * row, and the footers take the positions after that. The footer list and the column count live in
 * the outer view, and the inner adapter reads them on every call. Adding or removing a footer
 * therefore needs only a change notification, not a new adapter.
 */
package com.talvonex.hry.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView that shows its footer views after the cells, starting on a row of their own; they
 * count as the grid's last positions.
 */
public class GridViewWithHeaderAndFooter extends GridView {
    private final List<View> footers = new ArrayList<>();
    /**
     * Null until an adapter is set; footers added before then are picked up when setAdapter wraps
     * the adapter, because the wrapper reads the shared list.
     */
    private FooterAdapter footerAdapter;
    // No initialiser: GridView's constructor sets it through setNumColumns before field
    // initialisers would run.
    private int columns;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        // AUTO_FIT and any value below 1 count as one column here, so filledRows never divides by
        // zero; setNumColumns(-1) gives columns 1.
        columns = Math.max(numColumns, 1);
    }

    public void addFooterView(View view) {
        footers.add(view);
        if (footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
    }

    public boolean removeFooterView(View view) {
        boolean removed = footers.remove(view);
        if (removed && footerAdapter != null) {
            footerAdapter.notifyDataSetChanged();
        }
        return removed;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Every adapter gets a new wrapper, and a null adapter leaves the grid with none.
        footerAdapter = adapter == null ? null : new FooterAdapter(adapter);
        super.setAdapter(footerAdapter);
    }

    private class FooterAdapter extends BaseAdapter {
        private final ListAdapter cells;

        FooterAdapter(ListAdapter cells) {
            this.cells = cells;
        }

        /**
         * The cells and the empty places that fill their last row.
         */
        private int filledRows() {
            // Rounds the cell count up to a multiple of the column count: 25 cells in 2 columns
            // give (25 + 1) / 2 * 2 = 26, 20 cells give 20, and no cells give 0.
            return (cells.getCount() + columns - 1) / columns * columns;
        }

        @Override
        public int getCount() {
            return filledRows() + footers.size();
        }

        @Override
        public Object getItem(int position) {
            return position < cells.getCount() ? cells.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id for cells, blanks and footers alike.
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Blanks and footers add no view type of their own, because they report
            // ITEM_VIEW_TYPE_IGNORE, which keeps them out of the grid's view recycling.
            return cells.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            return position < cells.getCount() ? cells.getItemViewType(position) : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < cells.getCount()) {
                return cells.getView(position, convertView, parent);
            }
            if (position < filledRows()) {
                // Blank filler for the rest of the last cell row, made fresh on each call.
                return new View(getContext());
            }
            // The footer stands in a frame of its own, so its callers can take it out of its parent.
            View footer = footers.get(position - filledRows());
            // A footer shown before is still inside the frame built on its first call, so that
            // frame is handed back; adding a view that already has a parent to another one throws.
            if (footer.getParent() != null) {
                return (View) footer.getParent();
            }
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(footer);
            return frame;
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            // Registering the grid's observer on the wrapped adapter too lets changes to the cells
            // reach the grid directly.
            cells.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            cells.unregisterDataSetObserver(observer);
        }
    }
}
