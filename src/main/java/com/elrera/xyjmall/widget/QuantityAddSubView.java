/*
 * Shows a quantity stepper: a number label between a subtract and an add button, inflated into
 * this horizontal container. Taps move the current value by one within an inclusive minimum and
 * maximum, refresh the label and tell an optional listener. A tap that would leave the range keeps
 * the value and reports which bound stopped it.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrera.xyjmall.R;

//商品数量加减控件
public class QuantityAddSubView extends LinearLayout implements View.OnClickListener {

   /**
    * Label showing the current value; it exists only after init has inflated the layout.
    */
   private  TextView tvNumber;

    //数量初始值
    private int initialValue;
    //数量当前值
    private int currentValue;
    // 购物车最小数量
    private int minValue = 0;
    //购物车最大数量
    private int maxValue = Integer.MAX_VALUE;

    private onQuantityChangeListen mListener;


    public QuantityAddSubView(Context context) {
        super(context);

        // Runs while initialValue is still 0, so the label shows 0 until setInitQuantity is
        // called.
        init(context);
    }

    public QuantityAddSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Sets both the starting and the current value, so later taps count from here.
     */
    public void setInitQuantity(int initQuantity) {
        this.initialValue = initQuantity;
        this.currentValue = initQuantity;
        tvNumber.setText(initialValue + "");
    }

    /**
     * Applies the value as given, without checking it against the minimum or maximum, and notifies
     * no listener.
     */
    public void setCurrentValue(int value) {
        this.currentValue = value;
        tvNumber.setText(value+"");
    }

    public void setMinValue(int value) {
        minValue = value;
    }

    public void setMaxValue(int value) {
        maxValue = value;
    }

    public void setQuantityListener(onQuantityChangeListen listener) {
        mListener = listener;
    }

    private void init(Context context) {
        View inflate = View.inflate(context, R.layout.quantity_operator_view, this);
        tvNumber = (TextView) inflate.findViewById(R.id.tv_number);
        tvNumber.setText(initialValue+"");
        inflate.findViewById(R.id.tv_sub).setOnClickListener(this);
        inflate.findViewById(R.id.tv_add).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_sub) {
            // With minValue 0 and currentValue 0, a tap reports limit 1 and the value stays 0.
            if (currentValue > minValue) {
                currentValue--;
                onChange(currentValue,false);
            } else {
                onLimit(1);
            }
        } else if (id == R.id.tv_add) {
            if (currentValue < maxValue) {
                currentValue++;
                onChange(currentValue,true);
            } else {
                onLimit(2);
            }
        }

    }

    /**
     * limit is 1 for the minimum and 2 for the maximum; isAdd is always true here, whichever
     * button was tapped.
     */
    private void onLimit(int limit) {
        if (mListener != null) {
            mListener.onQuantityChange(this, currentValue, limit, true);
        }
    }

    /**
     * Listeners get limit 0 for a real change, and isAdd tells whether the value went up or down.
     */
    private void onChange(int newValue,boolean isAdd) {
        tvNumber.setText(newValue + "");
        if (mListener != null) {
            mListener.onQuantityChange(this, newValue, 0, isAdd);
        }
    }

    public int getCurrentValue() {
        return currentValue;
    }

    public  interface  onQuantityChangeListen{
        void onQuantityChange(View v, int value, int limit, boolean isAdd);
    }
}
