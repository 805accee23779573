/*
 * Binds each group-buy item's picture, name, sales count, group size with group price, and
 * single-purchase price into one list row.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.GroupBuyItemBean;
import com.squareup.picasso.Picasso;

import java.util.List;

public class GroupBuyItemAdapter  extends CommonAdapter<GroupBuyItemBean> {
    public GroupBuyItemAdapter(Context context, int layoutId, List<GroupBuyItemBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder viewHolder, GroupBuyItemBean item, int position) {
        ImageView ivGood = viewHolder.getView(R.id.iv_good);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.img).into(ivGood);
        viewHolder.setText(R.id.tv_name,item.name);
       // For example, sales of 12 shows as "已拼团12件".
       viewHolder.setText(R.id.st_desc1,"已拼团"+item.sales+"件");
        // For example, number 3 with group_buying_price 59 shows as "3人团   ¥59".
        viewHolder.setText(R.id.tv_group_price,item.number+"人团   ¥" +item.group_buying_price);
        // For example, a price of 79 shows as "单买价 ¥79".
        viewHolder.setText(R.id.tv_normal_price,"单买价 ¥" +item.price);

    }
}
