/*
 * Shows income records as rows with a type label, a signed amount and the creation time. Money in
 * uses the primary color and money out uses the 666 text color. Both colors are read once in the
 * constructor and reused for every row.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.DetailIncomeBean;

import java.util.List;

/**
 * 收入明细
 */

public class CashItemAdapter extends CommonAdapter<DetailIncomeBean> {

    private int recvColor;

    private int normalColor;

    public CashItemAdapter(Context context, int layoutId, List<DetailIncomeBean> datas) {
        super(context, layoutId, datas);
        recvColor = context.getResources().getColor(R.color.colorPrimary);
        normalColor = context.getResources().getColor(R.color.text_base_color_666);
    }

    @Override
    protected void convert(ViewHolder holder, DetailIncomeBean item, int position) {
        TextView textView = holder.getView(R.id.tv_type);
        textView.setText(item.money_type == 1 ? "收入" : "支出");
        // A nonzero cash_status overrides the label with 提现 and shows the amount unsigned in
        // recvColor, whatever money_type is. Otherwise, money_type 2 with money 50 shows "-50" in
        // normalColor, and money_type 1 shows "+50" in recvColor.
        if (item.cash_status != 0) {
            textView.setText("提现");
            holder.setText(R.id.tv_money, "" + item.money);
            holder.setTextColor(R.id.tv_money, recvColor);
        } else {
            holder.setText(R.id.tv_money, item.money_type == 1 ? "+" + item.money : "-" + item.money);
            holder.setTextColor(R.id.tv_money, item.money_type == 1 ? recvColor : normalColor);
        }
        holder.setText(R.id.tv_date, item.gmt_create);
    }
}
