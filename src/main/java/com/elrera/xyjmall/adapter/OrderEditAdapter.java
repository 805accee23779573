/*
 * Fills one row for each OrderEditItemBean with the product name, price, quantity, freight, shop
 * name and product image, each read straight from the bean and joined with a label or currency
 * sign.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class OrderEditAdapter extends CommonAdapter<OrderEditItemBean> {
    public OrderEditAdapter(Context context, int layoutId, List<OrderEditItemBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, OrderEditItemBean t, int position) {
        TextView tv_good_name = holder.getView(R.id.tv_good_name);
        TextView tv_good_price = holder.getView(R.id.tv_good_price);
        TextView tv_good_num = holder.getView(R.id.tv_good_num);
        TextView tv_yun_fee = holder.getView(R.id.tv_yun_fee);

        tv_good_name.setText(t.product_name);
        tv_good_price.setText("¥" + t.price);
        tv_good_num.setText("数量: " + t.goodNum);
        // Freight is shown for each row on its own; nothing here adds it up across the list.
        tv_yun_fee.setText("运费: ¥" + t.fright);
        holder.setText(R.id.tv_shop_desc, t.shopName);

        ImageView iv_logo=holder.getView(R.id.iv_logo);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(t.product_img).into(iv_logo);
    }

}
