/*
 * Builds its children in code: a full-size ViewPager, plus a dot strip and a number label at the
 * bottom. The setters only store options. start() reads them, builds one page per image through
 * the loader, installs a PagerAdapter over that fixed list, creates the dots and schedules auto
 * play. Page selection updates the indicator. mTask advances the pager on a main-thread handler
 * and re-posts itself; attach and detach start and stop that loop. Changes made through setters
 * take effect only on the next start().
 */
package com.base.library.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.library.widget.banner.listener.OnBannerListener;
import com.base.library.widget.banner.loader.ImageLoaderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Image carousel: a ViewPager of pages made by the image loader, a dot (style 1) or "n/total" (style 2)
 * indicator at the centre (gravity 6) or right (7), optional auto play, and a click listener per page.
 */
public class Banner extends FrameLayout {
    /**
     * Values for setBannerStyle; any other value hides both indicators.
     */
    public static final int CIRCLE_INDICATOR = 1;
    public static final int NUM_INDICATOR = 2;
    /**
     * Values for setIndicatorGravity. Only RIGHT makes a difference; every other value centres the
     * dots.
     */
    public static final int CENTER = 6;
    public static final int RIGHT = 7;

    private final ViewPager mPager;
    private final LinearLayout mDots;
    private final TextView mNumber;
    /**
     * Handler on the main looper, so the auto-play task always touches the pager on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Image sources as given to setImages; each is passed unchanged to the loader.
     */
    private final List<Object> mImages = new ArrayList<>();
    private ImageLoaderInterface mImageLoader;
    private OnBannerListener mListener;
    private int mStyle = CIRCLE_INDICATOR;
    private int mGravity = CENTER;
    private boolean mAutoPlay = true;
    /**
     * Milliseconds between auto-play steps.
     */
    private int mDelayTime = 2000;

    private final Runnable mTask = new Runnable() {
        @Override
        public void run() {
            if (mImages.size() > 1 && mAutoPlay) {
                // Wraps to the first page after the last: with 3 images, page 2 goes to (2 + 1) %
                // 3 = 0.
                mPager.setCurrentItem((mPager.getCurrentItem() + 1) % mImages.size(), true);
                // Re-posts itself, so the loop runs until auto play is turned off, fewer than two
                // images remain, or the callbacks are removed.
                mHandler.postDelayed(this, mDelayTime);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPager = new ViewPager(context);
        mPager.setId(View.generateViewId());
        addView(mPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        int pad = dp(8);
        mDots = new LinearLayout(context);
        mDots.setPadding(pad, pad, pad, pad);
        addView(mDots, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        mNumber = new TextView(context);
        mNumber.setTextColor(Color.WHITE);
        mNumber.setBackgroundColor(0x66000000);
        mNumber.setPadding(pad, pad / 2, pad, pad / 2);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.RIGHT);
        lp.setMargins(pad, pad, pad, pad);
        addView(mNumber, lp);
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps the dots and the number in step with both swipes and auto-play moves.
                updateIndicator(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoaderInterface imageLoader) {
        mImageLoader = imageLoader;
        return this;
    }

    public Banner setBannerStyle(int bannerStyle) {
        mStyle = bannerStyle;
        return this;
    }

    public Banner setIndicatorGravity(int type) {
        mGravity = type;
        return this;
    }

    public Banner isAutoPlay(boolean isAutoPlay) {
        mAutoPlay = isAutoPlay;
        return this;
    }

    public Banner setDelayTime(int delayTime) {
        mDelayTime = delayTime;
        return this;
    }

    /**
     * The entries are copied into the banner's own list, so later changes to the caller's list
     * have no effect; nothing is rebuilt until start().
     */
    public Banner setImages(List<?> imageUrls) {
        mImages.clear();
        if (imageUrls != null) {
            mImages.addAll(imageUrls);
        }
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        mListener = listener;
        return this;
    }

    public Banner start() {
        // Cancels any pending step first, so repeated start() calls never run two loops.
        mHandler.removeCallbacks(mTask);
        final List<View> pages = new ArrayList<>();
        for (int i = 0; i < mImages.size(); i++) {
            // A loader that returns null, or no loader at all, falls back to a plain ImageView;
            // without a loader nothing is drawn into it.
            View page = mImageLoader != null ? mImageLoader.createImageView(getContext()) : null;
            if (page == null) {
                page = new ImageView(getContext());
            }
            if (mImageLoader != null) {
                mImageLoader.displayImage(getContext(), mImages.get(i), page);
            }
            // Each page captures its own index into the images list. mListener is read at click
            // time, so a listener set after start() still receives clicks.
            final int position = i;
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.OnBannerClick(position);
                    }
                }
            });
            pages.add(page);
        }
        // The adapter holds the pages built here, so changing the images needs another start().
        mPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = pages.get(position);
                // The same page views are reused: each is added on instantiate and removed on
                // destroy, never rebuilt.
                container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        mDots.removeAllViews();
        for (int i = 0; i < pages.size(); i++) {
            View dot = new View(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(6), dp(6));
            lp.setMargins(dp(3), 0, dp(3), 0);
            mDots.addView(dot, lp);
        }
        LayoutParams dotsLp = (LayoutParams) mDots.getLayoutParams();
        // Only the dots follow mGravity; the number label always sits at the bottom right.
        dotsLp.gravity = Gravity.BOTTOM | (mGravity == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
        mDots.setLayoutParams(dotsLp);
        // Dots need at least two pages, while the number also shows for a single page, as "1/1".
        mDots.setVisibility(mStyle == CIRCLE_INDICATOR && pages.size() > 1 ? VISIBLE : GONE);
        mNumber.setVisibility(mStyle == NUM_INDICATOR && pages.size() > 0 ? VISIBLE : GONE);
        // The indicator starts at page 0.
        updateIndicator(0);
        // When the banner is not attached yet, onAttachedToWindow schedules the first step
        // instead.
        if (mAutoPlay && pages.size() > 1 && isAttachedToWindow()) {
            mHandler.postDelayed(mTask, mDelayTime);
        }
        return this;
    }

    private void updateIndicator(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            // Builds a new oval for each dot on each call: opaque white for the selected page,
            // translucent white for the others.
            GradientDrawable d = new GradientDrawable();
            d.setShape(GradientDrawable.OVAL);
            d.setColor(i == position ? Color.WHITE : 0x88FFFFFF);
            mDots.getChildAt(i).setBackground(d);
        }
        // Counts from 1, so position 0 of 4 images reads "1/4".
        mNumber.setText((position + 1) + "/" + mImages.size());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop, so the handler holds no pending task for a detached view.
        mHandler.removeCallbacks(mTask);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Removing first avoids two loops running at once when start() has already posted one.
        mHandler.removeCallbacks(mTask);
        if (mAutoPlay && mImages.size() > 1) {
            mHandler.postDelayed(mTask, mDelayTime);
        }
    }

    private int dp(int value) {
        // Adding 0.5 rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5 = 5 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
