// Small replacement for AndroidSwipeLayout (com.daimajia.swipe.SwipeLayout): a row of two children, the first the
// bottom (action) view, the last the surface view. A horizontal drag to the left slides the surface open and shows
// the bottom view at the right edge; a tap on the surface reaches the enclosing list's item click.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    public interface DoubleClickListener {
        void onDoubleClick(SwipeLayout layout, boolean surface);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private DoubleClickListener doubleClickListener;
    private final int touchSlop;
    private float downX, downY;
    private float startOffset;
    private boolean dragging;
    private boolean opened;
    private long lastTapTime;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setOnDoubleClickListener(DoubleClickListener listener) {
        doubleClickListener = listener;
    }

    public boolean isOpened() {
        return opened;
    }

    public void open() {
        for (SwipeListener l : swipeListeners) l.onStartOpen(this);
        // Listeners get onStartOpen and onOpen at once, before the 150 ms slide ends; the
        // AndroidSwipeLayout library reports onOpen only after the surface has settled open.
        moveSurface(-getDragRange(), true);
        opened = true;
        for (SwipeListener l : swipeListeners) l.onOpen(this);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null || (!opened && surface.getTranslationX() == 0)) return;
        for (SwipeListener l : swipeListeners) l.onStartClose(this);
        moveSurface(0, smooth);
        opened = false;
        for (SwipeListener l : swipeListeners) l.onClose(this);
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    private int getDragRange() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void moveSurface(float x, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) return;
        surface.animate().cancel();
        if (smooth) {
            if (x != 0) showBottomView(true);
            surface.animate().translationX(x).setDuration(150).withEndAction(new Runnable() {
                @Override
                public void run() {
                    syncBottomView();
                }
            }).start();
        } else {
            surface.setTranslationX(x);
            syncBottomView();
        }
    }

    // the bottom view takes touches only while it shows, so a tap on a closed row never reaches its actions
    private void syncBottomView() {
        View surface = getSurfaceView();
        showBottomView(surface != null && surface.getTranslationX() != 0);
    }

    private void showBottomView(boolean show) {
        View bottom = getBottomView();
        if (bottom != null) bottom.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        syncBottomView();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int r = right - left - getPaddingRight();
            int w = bottomView.getMeasuredWidth();
            bottomView.layout(r - w, getPaddingTop(), r, bottom - top - getPaddingBottom());
            if (!dragging && !opened) syncBottomView();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                return checkStartDrag(ev);
            default:
                return dragging;
        }
    }

    private void startGesture(MotionEvent ev) {
        downX = ev.getX();
        downY = ev.getY();
        dragging = false;
        View surface = getSurfaceView();
        startOffset = surface == null ? 0 : surface.getTranslationX();
    }

    private boolean checkStartDrag(MotionEvent ev) {
        if (!dragging && getDragRange() > 0) {
            float dx = ev.getX() - downX;
            float dy = ev.getY() - downY;
            if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
                dragging = true;
                ViewParent parent = getParent();
                if (parent != null) parent.requestDisallowInterceptTouchEvent(true);
                if (!opened) {
                    for (SwipeListener l : swipeListeners) l.onStartOpen(this);
                }
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startGesture(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                if (checkStartDrag(ev)) {
                    float x = Math.max(-getDragRange(), Math.min(0, startOffset + ev.getX() - downX));
                    moveSurface(x, false);
                    for (SwipeListener l : swipeListeners) l.onUpdate(this, (int) x, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    release();
                } else {
                    onTap(ev);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return true;
        }
    }

    private void release() {
        View surface = getSurfaceView();
        float x = surface == null ? 0 : surface.getTranslationX();
        // Both velocities are always passed as 0 in this stub, while the library passes the real
        // release speed. The open-or-close choice below depends only on position, where the
        // library also takes a fling into account.
        for (SwipeListener l : swipeListeners) l.onHandRelease(this, 0, 0);
        if (x < -getDragRange() / 2f) {
            moveSurface(-getDragRange(), true);
            opened = true;
            for (SwipeListener l : swipeListeners) l.onOpen(this);
        } else {
            opened = true;
            close(true);
        }
    }

    private void onTap(MotionEvent ev) {
        long now = ev.getEventTime();
        if (doubleClickListener != null && now - lastTapTime < ViewConfiguration.getDoubleTapTimeout()) {
            // The surface flag is always true in this stub, while the library reports whether the
            // double tap hit the surface. The tap then goes on to the close or item click below as
            // well.
            doubleClickListener.onDoubleClick(this, true);
        }
        lastTapTime = now;
        if (opened) {
            close(true);
            return;
        }
        performAdapterViewItemClick();
    }

    private void performAdapterViewItemClick() {
        View row = this;
        ViewParent parent = getParent();
        while (parent instanceof View && !(parent instanceof AdapterView)) {
            row = (View) parent;
            parent = parent.getParent();
        }
        if (parent instanceof AdapterView) {
            AdapterView<?> adapterView = (AdapterView<?>) parent;
            int position = adapterView.getPositionForView(row);
            if (position != AdapterView.INVALID_POSITION) {
                adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
            }
        } else {
            performClick();
        }
    }
}
