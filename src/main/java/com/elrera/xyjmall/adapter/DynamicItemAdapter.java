/*
 * Binds feed posts with avatar, text, author, a like count with a filled or hollow heart, a
 * comment count, an image grid and, for the user's own posts, a delete button. The adapter itself
 * is the single click handler for these views and for grid taps. Each view carries its row
 * position as a tag, which onClick and onItemClick read back to find the post in mDatas. Likes and
 * deletes go through ApiCore and change the local list only on success. Avatar and comment taps
 * open activities with the post's ids.
 */
package com.elrera.xyjmall.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.base.library.widget.DialogTip;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.DynamicCommentActivity;
import com.elrera.xyjmall.activity.UserDynamicInfoActivity;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.elrera.xyjmall.bean.ItemDynamicBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.WXSelectPictureHelper;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐adapter
 */

public class DynamicItemAdapter extends CommonAdapter<ItemDynamicBean> implements AdapterView.OnItemClickListener, View.OnClickListener {

    private WXSelectPictureHelper wxSelectPictureHelper;
    private Drawable love;
    private Drawable unlove;

    public DynamicItemAdapter(Context context, int layoutId, List<ItemDynamicBean> datas) {
        super(context, layoutId, datas);

        wxSelectPictureHelper = new WXSelectPictureHelper();
        love = mContext.getResources().getDrawable(R.drawable.ic_dynamic_love_pre);
        unlove = mContext.getResources().getDrawable(R.drawable.ic_dynamic_love);

        // setCompoundDrawables draws each drawable within its own bounds, so the bounds are set
        // once here to the intrinsic size.
        love.setBounds(0,0,love.getIntrinsicWidth(),love.getIntrinsicHeight());
        unlove.setBounds(0,0,unlove.getIntrinsicWidth(),unlove.getIntrinsicHeight());
    }

    @Override
    protected void convert(ViewHolder holder, final ItemDynamicBean item, int position) {
        ImageView imageView = holder.getView(R.id.cv_head);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.user_head_img).into(imageView);

        TextView textView = holder.getView(R.id.tv_raise);
        textView.setText("" + item.love_num);
        // checkP 1 selects the filled heart; any other value shows the hollow one.
        textView.setCompoundDrawables(item.checkP == 1 ? love : unlove,null,null,null);

        holder.setText(R.id.tv_content, item.article_content);
        holder.setText(R.id.tv_user_name, item.user_name);

        GridView gridView = holder.getView(R.id.grid_content);
        if (item.img_url == null) {
            gridView.setVisibility(View.GONE);
        } else {
            gridView.setVisibility(View.VISIBLE);
            // The grid adapter and its image list are built once per post from the comma-separated
            // img_url and cached on the bean. Later binds reuse the cached list. For example,
            // "a.jpg,b.jpg" yields two ImageInfoBeans.
            if (item.adapter == null) {
                List<ImageInfoBean> imageInfoBeanList = new ArrayList<>();
                String[] urls = item.img_url.split(",");
                for (String url : urls) {
                    ImageInfoBean infoBean = new ImageInfoBean();
                    infoBean.setPath(url);
                    imageInfoBeanList.add(infoBean);
                }
                item.adapter = new ChooseImgGridviewAdapter(mContext, imageInfoBeanList);
                // Turns off delete badges so the feed grid only displays images.
                item.adapter.setShowDel(false);
                item.listData = imageInfoBeanList;
            } else {
                item.adapter.reFulshListData(item.listData);
            }
            gridView.setAdapter(item.adapter);
            // The row position rides on the grid's tag for onItemClick to read back.
            gridView.setTag(position);
            gridView.setOnItemClickListener(this);
            item.adapter.notifyDataSetChanged();
        }
        holder.setText(R.id.tv_comment, "" + item.commentNum);
        // onClick unboxes every clicked view's tag as an int position, so each view registered
        // here is also given its position tag.
        holder.getView(R.id.tv_share).setOnClickListener(this);
        holder.getView(R.id.tv_comment).setOnClickListener(this);
        holder.getView(R.id.tv_share).setTag(position);
        holder.getView(R.id.tv_raise).setTag(position);
        holder.getView(R.id.tv_comment).setTag(position);
        textView.setOnClickListener(this);
        textView.setTag(position);
        ImageView delButton = holder.getView(R.id.iv_del);
        // Shown only when the post's user_id equals the name in the logged-in user's info.
        delButton.setVisibility(item.user_id.equals(AppGlobalConfig.getInstance().getLoginInfoBean().name) ? View.VISIBLE : View.GONE);
        delButton.setTag(position);
        delButton.setOnClickListener(this);
        imageView.setOnClickListener(this);
        imageView.setTag(position);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Splits img_url again and passes all URLs with the tapped index, so the browser opens at
        // the tapped image among all of the post's pictures.
        int position = (int) adapterView.getTag();
        String[] array = mDatas.get(position).img_url.split(",");
        ImageInfoBean imageInfoBean = (ImageInfoBean) mDatas.get(position).adapter.getItem(i);
        imageInfoBean.getPath();
        wxSelectPictureHelper.browsePic((Activity) mContext, array, i);
    }

    @Override
    public void onClick(View view) {
        // Final so the server callbacks and the dialog below can use it.
        final int position = (int) view.getTag();
        int id = view.getId();
        ItemDynamicBean item = mDatas.get(position);
        if (id == R.id.tv_share) {

        } else if(id == R.id.cv_head){
            Intent intent = new Intent(mContext, UserDynamicInfoActivity.class);
            intent.putExtra("user_id", item.user_id);
            intent.putExtra("user_url", item.user_head_img);
            mContext.startActivity(intent);
        }else if(id == R.id.tv_comment){
            Intent intent = new Intent(mContext, DynamicCommentActivity.class);
            intent.putExtra("dynamic_id", item.id);
            mContext.startActivity(intent);
        }else if (id == R.id.tv_raise) {
            // On success, flips checkP and moves love_num by one in the same direction. For
            // example, checkP 0 and love_num 5 become 1 and 6, and another tap brings them back to
            // 0 and 5.
            ApiCore.getInstance().raiseDynamic(mDatas.get(position).id, new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    // The post is looked up again by position when the response arrives.
                    ItemDynamicBean dynamicBean = mDatas.get(position);
                    dynamicBean.checkP = dynamicBean.checkP == 1 ? 0 : 1;
                    if (dynamicBean.checkP == 1){
                        dynamicBean.love_num ++;
                    }else {
                        dynamicBean.love_num --;
                    }
                    notifyDataSetChanged();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomErrorToast(mContext, message);
                }
            });
        } else if (id == R.id.iv_del) {
            // The delete request is sent only after the user confirms; cancelling does nothing.
            new DialogTip(mContext).setTitle("删除").setContent("您确定删除该条动态?").setDialogListener(new DialogTip.onEnsureDialogListener() {
                @Override
                public void onEnsure() {
                    ApiCore.getInstance().deleteDynamic(mDatas.get(position).id, new ActionCallbackListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // Removes the post at the position captured when the button was
                            // tapped, then redraws the feed.
                            mDatas.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            CustomToast.showCustomErrorToast(mContext, message);
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            }).show();
        }
    }
}
