/*
 * Loads each URL string in the list into its row's image view through Picasso.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.squareup.picasso.Picasso;

import java.util.List;

public class PicBrowseAdapter extends CommonAdapter<String> {
    public PicBrowseAdapter(Context context, int layoutId, List<String> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, String s, int position) {
        // A null entry skips loading, so a recycled row keeps the picture it showed before.
        if (s != null) {
            ImageView iv_pic_browse = holder.getView(R.id.iv_pic_browse);
            Picasso.with(mContext).load(s).into(iv_pic_browse);
        }
    }
}
