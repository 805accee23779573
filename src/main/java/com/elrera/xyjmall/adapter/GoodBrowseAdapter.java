/*
 * Binds product rows with name, picture, an underlined commission line and a price. isRecommend is
 * fixed at construction and picks the price layout. When true, the row shows a "特价" line with the
 * sale price and a struck-through original price. Otherwise it shows only the sale price, with
 * just the ¥ sign colored.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ProductBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 商品浏览
 */

public class GoodBrowseAdapter extends CommonAdapter<ProductBean> {

    private boolean isRecommend;

    public GoodBrowseAdapter(Context context, int layoutId, List<ProductBean> datas, boolean isRecommend) {
        super(context, layoutId, datas);
        this.isRecommend = isRecommend;
    }

    @Override
    protected void convert(ViewHolder holder, ProductBean item, int position) {
        holder.setText(R.id.tv_name, item.name);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.img).into((ImageView) holder.getView(R.id.iv_good));
        holder.setText(R.id.tv_share_price, "分享赚:" + item.commission);
        TextView textView = holder.getView(R.id.tv_share_price);
        // The flags change the TextView's own Paint, which is set again on every bind.
        Paint paint = textView.getPaint();
        paint.setUnderlineText(true);//下划线
        paint.setAntiAlias(true);// 抗锯齿

        TextView tv = holder.getView(R.id.tv_price);
        if (isRecommend) {
            // For price 9.9 and cost_price 19.9, the string is "特价: ¥9.9  ¥19.9". Characters 0 to
            // 2 (特价) get #666666. The span from the first ¥ up to the last ¥ gets #f68b43, and
            // that span includes the two spaces. From the last ¥ to the end the text gets #999999
            // and a strikethrough.
            String str = "特价: ¥" + item.price + "  ¥" + item.cost_price;
            SpannableString sp = new SpannableString(str);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), 0, 2, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f68b43")), str.indexOf("¥"), str.lastIndexOf("¥"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#999999")), str.lastIndexOf("¥"), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            sp.setSpan(new StrikethroughSpan(), str.lastIndexOf("¥"), str.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(sp);
        } else {
            String str = "¥" + item.price;
            SpannableString sp = new SpannableString(str);
            // Only the ¥ at index 0 is colored; the digits keep the TextView's own text color.
            sp.setSpan(new ForegroundColorSpan(Color.parseColor("#f68b43")), 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            tv.setText(sp);
        }
    }

}
