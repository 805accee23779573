package com.base.frame.greenandroid;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Circular progress arc. setProgress(0..1) animates towards the value; the callback gets the value
 * reached, exactly 0 or 1 at the ends.
 */
public class ProgressWheel extends View {
    private static final float STEP = 0.02f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private float mProgress;
    private float mTarget;
    private ProgressCallback mCallback;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        mPaint.setColor(0xFF5588FF);
    }

    public void setProgress(float progress) {
        mTarget = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    public float getProgress() {
        return mProgress;
    }

    public void setCallback(ProgressCallback progressCallback) {
        mCallback = progressCallback;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        canvas.drawArc(mRect, -90, 360 * mProgress, false, mPaint);
        if (mProgress != mTarget) {
            if (Math.abs(mTarget - mProgress) <= STEP) {
                mProgress = mTarget;
            } else {
                mProgress += mTarget > mProgress ? STEP : -STEP;
            }
            if (mCallback != null) {
                mCallback.onProgressUpdate(mProgress);
            }
            postInvalidateOnAnimation();
        }
    }

    public interface ProgressCallback {
        void onProgressUpdate(float progress);
    }
}
