/*
 * Wraps the adapter passed to setAdapter in a HeaderAdapter that puts header rows ahead of the
 * items. That wrapper reads the shared headers list and a snapshot of the column count.
 * addHeaderView, setNumColumns and onMeasure each tell it to retake the snapshot and notify the
 * grid, so the number of header positions follows both the headers added and the column count the
 * grid resolves. HeaderContainer widens each header to the grid's content width, and Placeholder
 * fills the rest of its row at the header's height. Headers can be added before or after
 * setAdapter.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A GridView whose header views each span a full row. A header row occupies numColumns adapter
 * positions: the first shows the header at the grid's width, the others are invisible cells of
 * the same height. Item positions reported to listeners therefore start after
 * headerCount * numColumns.
 */
public class HeaderGridView extends GridView {

    /**
     * Each entry is a HeaderContainer wrapping one added header, in the order added. HeaderAdapter
     * reads this list live, so its size times the column count is the number of header positions.
     */
    private final List<View> headers = new ArrayList<>();
    /**
     * Null until setAdapter gets a non-null adapter. Headers added before then are counted when
     * the wrapper is built, because it reads the list directly.
     */
    private HeaderAdapter headerAdapter;
    // Set from setNumColumns, which the GridView constructor already calls; no initializer so
    // that the value set there stays.
    private int requestedColumns;

    public HeaderGridView(Context context) {
        super(context);
    }

    public HeaderGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeaderGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void addHeaderView(View view) {
        FrameLayout container = new HeaderContainer(getContext());
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Headers without layout params wrap their content. A MATCH_PARENT height is also turned
        // into WRAP_CONTENT, so the header's own content decides the row height.
        int height = params != null ? params.height : ViewGroup.LayoutParams.WRAP_CONTENT;
        if (height == ViewGroup.LayoutParams.MATCH_PARENT) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        container.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        headers.add(container);
        // Notifying makes the grid recount; with 3 columns, one more header adds 3 positions
        // before the items.
        if (headerAdapter != null) {
            headerAdapter.notifyChanged();
        }
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        requestedColumns = numColumns;
        // The header position count depends on the column count, so the grid must reload when it
        // changes. While the GridView constructor runs, the adapter is still null and this is
        // skipped.
        if (headerAdapter != null) {
            headerAdapter.notifyChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        headerAdapter = adapter == null ? null : new HeaderAdapter(adapter);
        super.setAdapter(headerAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only after super.onMeasure does getNumColumns report the resolved count, e.g. for
        // auto-fit. If it differs from the adapter's snapshot, the header rows are re-split; 2
        // headers go from 2 positions at 1 column to 6 at 3.
        if (headerAdapter != null && headerAdapter.columns != columns()) {
            headerAdapter.notifyChanged();
        }
    }

    /**
     * Column count for header math: the grid's resolved count when positive, else the requested
     * count, else 1 (an auto-fit request before the first measure), so the divisions in getView
     * never see zero.
     */
    private int columns() {
        int n = getNumColumns();
        if (n > 0) {
            return n;
        }
        return requestedColumns > 0 ? requestedColumns : 1;
    }

    /**
     * Width available to a header: the measured width (or the laid-out width if none is measured)
     * minus horizontal padding. When neither is known yet, the caller's fallback is returned
     * unchanged.
     */
    private int contentWidth(int fallback) {
        int width = getMeasuredWidth() > 0 ? getMeasuredWidth() : getWidth();
        if (width <= 0) {
            return fallback;
        }
        return width - getPaddingLeft() - getPaddingRight();
    }

    /** Holds a header; measured at the grid's full content width instead of one column. */
    private class HeaderContainer extends FrameLayout {
        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // The grid gives each cell a one-column width. Replacing it with the full content
            // width lets the header, which always sits in its row's first cell, reach over the
            // invisible cells beside it.
            int width = contentWidth(MeasureSpec.getSize(widthMeasureSpec));
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** An invisible cell in a header row, as tall as its header. */
    private static class Placeholder extends View {
        /**
         * The container of the same header row; its latest measured height is copied so every cell
         * in the row matches it.
         */
        private final View header;

        Placeholder(Context context, View header) {
            super(context);
            this.header = header;
            // Invisible rather than gone, so the cell keeps its space but draws nothing under the
            // overflowing header.
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter implements ListAdapter {
        private final ListAdapter wrapped;
        private final DataSetObservable observable = new DataSetObservable();
        /**
         * Column count captured at construction and at each notifyChanged. All position math uses
         * this copy, so getCount and getView agree until the next notification.
         */
        int columns;

        HeaderAdapter(ListAdapter wrapped) {
            this.wrapped = wrapped;
            this.columns = columns();
        }

        /**
         * The snapshot is refreshed before observers hear of the change, so the grid's reload
         * already sees the new count.
         */
        void notifyChanged() {
            columns = columns();
            observable.notifyChanged();
        }

        private int headerPositions() {
            return headers.size() * columns;
        }

        @Override
        public int getCount() {
            return headerPositions() + wrapped.getCount();
        }

        @Override
        public Object getItem(int position) {
            // Positions below headerPositions() belong to header rows and have no item. The rest
            // are shifted down; with 2 headers and 3 columns, position 6 is wrapped item 0.
            int header = headerPositions();
            return position < header ? null : wrapped.getItem(position - header);
        }

        @Override
        public long getItemId(int position) {
            int header = headerPositions();
            return position < header ? -1 : wrapped.getItemId(position - header);
        }

        @Override
        public boolean hasStableIds() {
            return wrapped.hasStableIds();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int header = headerPositions();
            if (position < header) {
                // Integer division picks the header row; with 3 columns, positions 3, 4 and 5 all
                // map to header 1.
                View container = headers.get(position / columns);
                // Only the row's first cell shows the header. The others get a fresh Placeholder
                // each time, because views of the ignored type are never handed back as
                // convertView.
                if (position % columns == 0) {
                    return container;
                }
                return new Placeholder(parent.getContext(), container);
            }
            return wrapped.getView(position - header, convertView, parent);
        }

        @Override
        public int getItemViewType(int position) {
            int header = headerPositions();
            // ITEM_VIEW_TYPE_IGNORE keeps header containers and placeholders out of the grid's
            // recycler, so the same container can be returned every time. For the same reason,
            // getViewTypeCount needs only the wrapped adapter's types.
            return position < header ? ITEM_VIEW_TYPE_IGNORE : wrapped.getItemViewType(position - header);
        }

        @Override
        public int getViewTypeCount() {
            return wrapped.getViewTypeCount();
        }

        @Override
        public boolean isEmpty() {
            // Header positions are counted too, so a grid with headers but no items is not empty.
            return getCount() == 0;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return headers.isEmpty() && wrapped.areAllItemsEnabled();
        }

        @Override
        public boolean isEnabled(int position) {
            int header = headerPositions();
            // Header cells are never enabled, so they take no clicks or selection.
            return position >= header && wrapped.isEnabled(position - header);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            // Observers listen to both sources, and either one makes the grid reload. This
            // observable fires for header or column changes, and the wrapped adapter fires for
            // data changes.
            observable.registerObserver(observer);
            wrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            observable.unregisterObserver(observer);
            wrapped.unregisterDataSetObserver(observer);
        }
    }
}
