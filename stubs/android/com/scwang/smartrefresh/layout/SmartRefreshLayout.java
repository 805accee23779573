// Small replacement for SmartRefreshLayout (com.scwang.smartrefresh.layout.SmartRefreshLayout): holds one content
// view (a list); a pull down while the content is at its top fires OnRefreshListener, a pull up while it is at
// its bottom fires OnLoadMoreListener (when load-more is on). The state is set before the listener runs; a busy
// state ends with finishRefresh/finishLoadMore.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ScrollView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout {
    private static final float DRAG_RATE = 0.5f;

    private OnRefreshListener refreshListener;
    private OnLoadMoreListener loadMoreListener;
    private boolean enableLoadMore = false;
    private boolean manualLoadMore = false;
    private RefreshState state = RefreshState.None;

    private final int touchSlop;
    private final int triggerDistance;
    private float downY;
    private float dragStartY;
    private int dragDirection; // 1 pull down, -1 pull up, 0 none
    private float offset;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        triggerDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        refreshListener = listener;
        return this;
    }

    public RefreshLayout setOnLoadMoreListener(OnLoadMoreListener listener) {
        loadMoreListener = listener;
        if (!manualLoadMore) {
            enableLoadMore = true;
        }
        return this;
    }

    @Override
    public RefreshLayout setEnableLoadMore(boolean enabled) {
        manualLoadMore = true;
        enableLoadMore = enabled;
        return this;
    }

    @Override
    public RefreshLayout finishRefresh() {
        if (state == RefreshState.Refreshing) {
            state = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshLayout finishLoadMore() {
        if (state == RefreshState.Loading) {
            state = RefreshState.None;
        }
        return this;
    }

    @Override
    public RefreshState getState() {
        return state;
    }

    private View getContentView() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof AbsListView || child instanceof ScrollView) {
                return child;
            }
        }
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private boolean canPullDown(View content) {
        return refreshListener != null && !content.canScrollVertically(-1);
    }

    private boolean canPullUp(View content) {
        return enableLoadMore && loadMoreListener != null && !content.canScrollVertically(1);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = getContentView();
        if (content == null || !isEnabled()) {
            return super.dispatchTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragDirection = 0;
                offset = 0;
                super.dispatchTouchEvent(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragDirection == 0 && state == RefreshState.None) {
                    float dy = ev.getY() - downY;
                    if (dy > touchSlop && canPullDown(content)) {
                        dragDirection = 1;
                        state = RefreshState.PullDownToRefresh;
                    } else if (dy < -touchSlop && canPullUp(content)) {
                        dragDirection = -1;
                        state = RefreshState.PullUpToLoad;
                    }
                    if (dragDirection != 0) {
                        dragStartY = ev.getY();
                        MotionEvent cancel = MotionEvent.obtain(ev);
                        cancel.setAction(MotionEvent.ACTION_CANCEL);
                        super.dispatchTouchEvent(cancel);
                        cancel.recycle();
                    }
                }
                if (dragDirection != 0) {
                    float moved = (ev.getY() - dragStartY) * DRAG_RATE;
                    offset = dragDirection > 0 ? Math.max(0, moved) : Math.min(0, moved);
                    content.setTranslationY(offset);
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragDirection != 0) {
                    boolean fire = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(offset) >= triggerDistance;
                    int direction = dragDirection;
                    dragDirection = 0;
                    // The content springs straight back to rest and no header or footer is drawn
                    // while Refreshing or Loading. SmartRefreshLayout instead keeps its refresh
                    // header or load-more footer in view until finishRefresh or finishLoadMore.
                    content.animate().translationY(0).setDuration(200).start();
                    state = RefreshState.None;
                    if (fire) {
                        if (direction > 0) {
                            startRefresh();
                        } else {
                            startLoadMore();
                        }
                    }
                    return true;
                }
                return super.dispatchTouchEvent(ev);
            default:
                if (dragDirection != 0) {
                    return true;
                }
                return super.dispatchTouchEvent(ev);
        }
    }

    private void startRefresh() {
        state = RefreshState.Refreshing;
        refreshListener.onRefresh(this);
    }

    private void startLoadMore() {
        state = RefreshState.Loading;
        loadMoreListener.onLoadMore(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        int childWidth = Math.max(0, width - getPaddingLeft() - getPaddingRight());
        int childHeight = Math.max(0, height - getPaddingTop() - getPaddingBottom());
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(getPaddingLeft(), getPaddingTop(),
                        getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            }
        }
    }
}
