/*
 * Gives a TextView a rounded, filled background from one GradientDrawable built in code. The
 * corner radius is fixed at construction; setSolid sets the colour, installs the drawable and
 * returns this for chaining.
 */
package com.base.library.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView with a rounded solid fill; setSolid changes the fill colour.
 */
public class SuperTextView extends TextView {
    private final GradientDrawable mBackground = new GradientDrawable();

    public SuperTextView(Context context) {
        this(context, null);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SuperTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 4 dp in pixels, for example 8 px at density 2.
        mBackground.setCornerRadius(4 * getResources().getDisplayMetrics().density);
    }

    public SuperTextView setSolid(int color) {
        mBackground.setColor(color);
        // Until the first setSolid call, the view keeps whatever background its style or XML gave
        // it.
        setBackground(mBackground);
        invalidate();
        return this;
    }
}
