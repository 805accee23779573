/*
 * Binds each ProductBean into a list row showing its image, description, sale state, price and
 * commission, plus an optional check icon. Calling setupChoiceMode shows the check icon in every
 * row, and nothing turns it off again. Tapping an icon flips the bean's select flag and redraws
 * the list, so the selection is kept in the beans themselves.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ProductBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MyPublishAdapter extends CommonAdapter<ProductBean> {

    /**
     * While false, every row hides its check icon; only setupChoiceMode sets it to true.
     */
    private boolean enableChoiceMode = false;

    public MyPublishAdapter(Context context, int layoutId, List<ProductBean> datas) {
        super(context, layoutId, datas);
    }

    public void setupChoiceMode() {
        enableChoiceMode = true;
    }

    @Override
    protected void convert(ViewHolder holder, final ProductBean item, int position) {
        ImageView iv_good = holder.getView(R.id.iv_good);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.img).into(iv_good);

        holder.setText(R.id.tv_good_title,item.pro_desc);
        // A type of 1 gives the on-sale label, and any other value gives the not-listed label.
        holder.setText(R.id.tv_state,item.type==1?"销售中":"未上架");
        holder.setText(R.id.tv_price,"售价:  ¥"+item.cost_price);
        holder.setText(R.id.tv_commission,"佣金:  ¥"+item.commission);

        ImageView iv_check=holder.getView(R.id.iv_check);
        iv_check.setVisibility(enableChoiceMode==true?View.VISIBLE:View.GONE);
        // The icon is set on every bind, because a recycled row would otherwise keep the previous
        // item's icon.
        iv_check.setImageResource(item.select?R.drawable.choice:R.drawable.unchoice);

        //点击事件
        iv_check.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                item.select=!item.select;
                // Rebinding the whole list makes convert draw the icon again from the flipped
                // flag.
                notifyDataSetChanged();
            }
        });

    }


}
