/*
 * Lays out one child per adapter row in a horizontal strip and scrolls by moving the whole strip.
 * A gesture detector, fed from dispatchTouchEvent, turns drags into a new mOffsetX and taps into
 * item clicks. scrollTo only stores the offset and requests layout. onLayout does the real work:
 * it binds or reuses a child for every row, measures them all, clamps the offset to the content
 * and positions the children. The data-set observer and setAdapter just start that layout pass
 * again.
 */
package com.base.library.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Horizontally scrolling list: every adapter row laid out left to right, shifted by the scroll offset
 * (drag or scrollTo(x)); a tap reports the row through the item click listener.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter mAdapter;
    /**
     * Pixels of content scrolled past the left edge. Any value is accepted here; the next layout
     * clamps it to 0..(content width − view width).
     */
    private int mOffsetX;
    /**
     * Sum of all measured row widths from the last layout.
     */
    private int mContentWidth;
    private final GestureDetector mGesture;
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // A relayout rebinds every row, passing each existing child back as the convertView
            // for its position.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // With the children dropped, the next layout asks the adapter for fresh views with a
            // null convertView.
            removeAllViewsInLayout();
            requestLayout();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown is what lets the detector go on to report scrolls and
                // taps for this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Keeps a scrolling parent from taking over the horizontal drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                // distanceX is the previous x minus the current x, so dragging the finger 20 px to
                // the left raises the offset by 20 and moves the content left.
                scrollTo(mOffsetX + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                Rect rect = new Rect();
                // After layout, child i is always the view for adapter row i, so the child index
                // serves as the row position and as the key for the id lookup.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(rect);
                    if (rect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering stops the old adapter from starting layouts here.
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerDataSetObserver(mObserver);
        }
        // Views built by the previous adapter cannot be reused, and the scroll starts again from
        // the left edge.
        removeAllViewsInLayout();
        mOffsetX = 0;
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Scrolls so that x pixels of the content are off the left edge (clamped to the content).
     */
    public void scrollTo(int x) {
        // There is no bound check here; until the next layout runs, mOffsetX can hold a value
        // outside the content.
        mOffsetX = x;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        int height = bottom - top;
        // Every row gets a child, not only the visible ones, and the child already at index i is
        // passed as the convertView.
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View child = mAdapter.getView(i, old, this);
            // When the adapter returns a different view, the new view takes the old one's index,
            // so child order stays equal to row order.
            if (child != old) {
                if (old != null) {
                    removeViewInLayout(old);
                }
                LayoutParams lp = child.getLayoutParams();
                if (lp == null) {
                    // A row without layout params gets content width and full height, the same
                    // default as generateDefaultLayoutParams.
                    lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, i, lp, true);
            }
        }
        // Drops surplus children when the row count has shrunk; for example, 5 children and 3 rows
        // removes the last two.
        while (getChildCount() > count) {
            removeViewInLayout(getChildAt(getChildCount() - 1));
        }
        int x = 0;
        int[] widths = new int[count];
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // A fixed width is measured exactly. MATCH_PARENT and WRAP_CONTENT are negative
            // constants, so they get an unspecified spec and the row takes its natural width.
            int wSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            // Row height is forced to this view's height.
            child.measure(wSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            widths[i] = child.getMeasuredWidth();
            x += widths[i];
        }
        mContentWidth = x;
        // Largest offset that still fills the view. Content of 1000 px in a 400 px view gives 600,
        // so an offset of 700 becomes 600 and -50 becomes 0. Content narrower than the view pins
        // the offset at 0.
        int max = Math.max(0, mContentWidth - (right - left));
        mOffsetX = Math.max(0, Math.min(mOffsetX, max));
        // Children are placed edge to edge starting at -offset, so an offset of 600 puts the first
        // row at x = -600.
        x = -mOffsetX;
        for (int i = 0; i < count; i++) {
            getChildAt(i).layout(x, 0, x + widths[i], height);
            x += widths[i];
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only a height that is not exact (for example wrap_content) is derived from the first
        // row; an exact height keeps the result from super.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY && mAdapter != null
                && mAdapter.getCount() > 0) {
            // Before the first layout there are no children, so row 0 is built only to be measured
            // and is never added.
            View child = getChildCount() > 0 ? getChildAt(0) : mAdapter.getView(0, null, this);
            if (child.getLayoutParams() == null) {
                child.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            }
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = child.getMeasuredHeight();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST, the row height is capped at the parent's limit.
                h = Math.min(h, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(getMeasuredWidth(), h);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The non-short-circuit | makes both the gesture detector and the children see every
        // event.
        return mGesture.onTouchEvent(ev) | super.dispatchTouchEvent(ev);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }
}
