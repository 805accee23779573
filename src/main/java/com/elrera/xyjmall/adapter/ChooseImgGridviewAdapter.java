/*
 * Grid adapter for picked images, where each cell shows a picture from a path or URL, or an add
 * button, with a delete badge. A delete reports the position to the registered listener, then
 * removes the entry from the held list and redraws. The badge is hidden for the add cell, while
 * setShowDel(false) is in effect, or when the item disables deletion. The list is held by
 * reference, so removals also change the list the caller passed in.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 选择图片时，gridview 适配器，带删除
 *
 */

public class ChooseImgGridviewAdapter extends BaseAdapter {

    private List<ImageInfoBean> list = null;
    private LayoutInflater mInflater = null;
    private IDelClickListener mListener;
    private Context context;
    //是否显示删除按钮，默认显示
    private boolean isShowDel = true;

    public interface IDelClickListener {
        void onDelete(int position);
    }

    public void setDelClickListener(IDelClickListener mListener) {
        this.mListener = mListener;
    }

    public ChooseImgGridviewAdapter(Context context,
                                    List<ImageInfoBean> list) {
        mInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;

    }

    /**
     * Swaps in the given list by reference and redraws; a null list yields zero cells through
     * getCount.
     */
    public void reFulshListData(List<ImageInfoBean> pathList) {
        this.list = pathList;
        notifyDataSetChanged();
    }

    public void setShowDel(boolean isShow){
        isShowDel = isShow;
    }

    @Override
    public int getCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder built on first inflation is kept in the view's tag, so reused cells skip
        // findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.adapter_img_choose_item, null);
            holder.chooseImg = (ImageView) convertView.findViewById(R.id.item_img);
            holder.delImg = (ImageView) convertView.findViewById(R.id.del_btn);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        ImageInfoBean path = list.get(position);
        // Reset first because a reused cell may carry the badge state of the item it showed
        // before.
        holder.delImg.setVisibility(View.VISIBLE);
        if (path.isAddImgBtn()) {
            // Cancels any pending load on the reused view so an older picture can't land on top of
            // the add icon.
            Picasso.with(context).cancelRequest(holder.chooseImg);
            holder.chooseImg.setImageResource(R.drawable.add_img_icon);
            holder.delImg.setVisibility(View.GONE);
        } else {
            if (!path.getPath().contains("file://") && !path.getPath().contains("http://") && !path.getPath().contains("https://"))
                path.setPath("file://" + path.getPath());
            Picasso.with(context).load(path.getPath()).into(holder.chooseImg);
            holder.delImg.setVisibility(View.VISIBLE);
        }

        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delImg(position);
            }
        });

        // Runs after the branches above, so it overrides the VISIBLE they may have set.
        if (!isShowDel||path.isDisableDelete()) {
            holder.delImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The listener is called before the removal, so at that moment the list still holds the
     * deleted entry at that position.
     */
    private void delImg(int position) {
        if (mListener != null) {
            mListener.onDelete(position);
        }
        list.remove(position);
        notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView chooseImg;
        ImageView delImg;
    }
}
