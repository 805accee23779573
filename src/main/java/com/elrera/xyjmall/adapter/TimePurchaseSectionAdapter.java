/*
 * Binds time sections into list rows, showing each section's time and description and highlighting
 * the row whose isSelected flag is set.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.TimePurchaseTimeSection;

import java.util.List;

public class TimePurchaseSectionAdapter extends CommonAdapter<TimePurchaseTimeSection> {
    public TimePurchaseSectionAdapter(Context context, int layoutId, List<TimePurchaseTimeSection> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final TimePurchaseTimeSection timeSection, int position) {
        TextView tv_time = holder.getView(R.id.tv_time);
        TextView tv_desc = holder.getView(R.id.tv_desc);
        // String concatenation makes setText receive text, so the time is shown as characters
        // whatever the field's type.
        tv_time.setText(""+mDatas.get(position).time);
        tv_desc.setText(mDatas.get(position).tDesc);

        int colorBase = mContext.getResources().getColor(R.color.colorPrimary);
        int black = mContext.getResources().getColor(R.color.text_base_color_666);
        // Both branches set colours on every bind, so a recycled row never keeps an earlier row's
        // selected look: a selected row gets white text on colorPrimary, any other row gets grey
        // text on white.
        tv_time.setTextColor(timeSection.isSelected ? Color.WHITE : black);
        tv_desc.setTextColor(timeSection.isSelected ? Color.WHITE : black);
        holder.getConvertView().setBackgroundColor(timeSection.isSelected ? colorBase : Color.WHITE);

    }
}
