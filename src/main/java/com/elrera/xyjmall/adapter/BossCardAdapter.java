/*
 * Binds each boss card to a row with its picture, title and a selection mark. Single selection is
 * kept in the items' isSelected flags. Tapping a mark clears every item's flag, sets the tapped
 * one and redraws the whole list, so the marks are redrawn from the flags. The last two rows never
 * show a mark.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.BossCardBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择老板卡
 */

public class BossCardAdapter extends CommonAdapter<BossCardBean> {


    public BossCardAdapter(Context context, int layoutId, List<BossCardBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final BossCardBean item, final int position) {
        ImageView imageView = holder.getView(R.id.iv_boss_card);
        ImageView choiceImage=holder.getView(R.id.iv_choice);
        // Resets the reused mark before the item's real state is applied further down.
        choiceImage.setImageResource(R.drawable.empty);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.image).into(imageView);
        // A nonzero resourceId puts a local drawable into the view after the Picasso load has been
        // requested; zero leaves only the load.
        if (item.resourceId!=0){
            imageView.setImageResource(item.resourceId);
        }
        holder.setText(R.id.tv_card_name, item.title);
        choiceImage.setImageResource(item.isSelected?R.drawable.kulijin_choice:R.drawable.kulijin_unchoice);
        choiceImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing every flag before setting the tapped one keeps at most one card
                // selected across the list.
                for (BossCardBean bossCardBean:mDatas){
                    bossCardBean.isSelected=false;
                }
                item.isSelected=true;
                notifyDataSetChanged();
            }
        });
        // With 5 items, positions 3 and 4 hide the mark and 0 to 2 show it. Both branches set
        // visibility because rows are reused.
        if (position==mDatas.size()-1||position==mDatas.size()-2){
            choiceImage.setVisibility(View.GONE);
        }else {
            choiceImage.setVisibility(View.VISIBLE);
        }
    }

}
