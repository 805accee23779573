/*
 * Shows a good's specification groups, each with a title and a grid of options in which one option
 * per group is marked selected. The constructor preselects the first option of every non-empty
 * group. A tap clears every flag in that group, marks the tapped option, redraws that grid and
 * notifies the listener set through setSpecClickListen. Selection lives in the beans' selected
 * flags, so it survives the new inner adapter built on each convert.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.GoodSpecItemBean;
import com.elrera.xyjmall.bean.GoodSpecsBean;
import com.elrera.xyjmall.widget.NoScrollGridView;

import java.util.List;

public class GoodsSpecAdapter extends CommonAdapter<GoodSpecsBean> {

    /**
     * Adapter for the options of one group. Its mDatas is that group's item list, so resetting
     * only affects the tapped group.
     */
    class SpecAdapter extends CommonAdapter<GoodSpecItemBean> {
        public GoodSpecsBean  goodSpecsBean;
        public GoodSpecItemBean specItemBean;
        public int selected=0;



        public SpecAdapter(Context context, int layoutId, List<GoodSpecItemBean> datas, GoodSpecsBean specsBean) {
            super(context, layoutId, datas);
            this.goodSpecsBean=specsBean;
        }

        @Override
        protected void convert(ViewHolder viewHolder, final GoodSpecItemBean item, final int position) {
            TextView t = viewHolder.getView(R.id.tv_spec);
            t.setText(item.name);
            t.setSelected(item.selected);
            t.setTag(position);
            viewHolder.getView(R.id.tv_spec).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the whole group before marking the tapped item keeps exactly one
                    // option selected; for example, tapping the third option unmarks the first.
                    resetSelected();
                    item.selected = true;
                    SpecAdapter.this.notifyDataSetChanged();
                    // No null check is made here, so the listener must be set before any option
                    // can be tapped.
                    mOnSpecClickListener.onSpecItemClickListen();
                }
            });
        }
        private void resetSelected(){
            for(GoodSpecItemBean bean:mDatas)
                bean.selected=false;
        }
    }


    public interface onSpecItemClick {
        public void onSpecItemClickListen();
    }


    private onSpecItemClick mOnSpecClickListener;

    public void setSpecClickListen(onSpecItemClick listen) {
        this.mOnSpecClickListener = listen;
    }

    public GoodsSpecAdapter(Context context, int layoutId, List<GoodSpecsBean> datas) {
        super(context, layoutId, datas);
        // Both datas and each group's item list must be non-null. Empty groups are skipped and
        // start with nothing selected.
        for(GoodSpecsBean specsBean:datas)
        {
            if(specsBean.item.size()>0) {
                specsBean.item.get(0).selected=true;
            }
        }
    }




    @Override
    protected void convert(ViewHolder viewHolder, final GoodSpecsBean item, final int position) {
        viewHolder.setText(R.id.tv_title, item.name);
        NoScrollGridView gridView = viewHolder.getView(R.id.grid_content);
        // Built afresh on every bind. The selected state it shows comes from the item beans, not
        // from the adapter.
        SpecAdapter adapter = new SpecAdapter(mContext, R.layout.pop_goods_specification_item, item.item,item);
        gridView.setAdapter(adapter);


    }


}
