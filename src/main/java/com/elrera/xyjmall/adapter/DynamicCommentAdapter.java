/*
 * Lists a post's comments, each with avatar, name, text, time and a nested ListView of its
 * replies. resetData must run before binding for replies to appear: it flattens each comment's
 * reply tree into realChild. The nested CommentsAdapter draws each reply as "name 回复 parent
 * content" with the names colored. Tapping a reply passes it to the registered listener. The
 * current user's own replies show a delete link that calls the server and, on success, drops the
 * reply locally.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.DynamicCommentBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐详情评论
 */

public class DynamicCommentAdapter extends CommonAdapter<DynamicCommentBean> {

    private onCommentItemClick mListener;

    /**
     * Field initializers run after the superclass constructor, so this reads mContext as that
     * constructor left it.
     */
    private int fontColor = mContext.getResources().getColor(R.color.colorPrimary);

    /**
     * 将嵌套的子评论展开为一层列表
     */
    public void resetData() {
        // Comments without child keep whatever realChild they had. Running this again rebuilds
        // each list from scratch instead of appending.
        for (DynamicCommentBean commentBean : mDatas) {
            if (commentBean.child != null) {
                commentBean.realChild = new ArrayList<>();
                addChild(commentBean.realChild, commentBean.child);
            }
        }
    }

    public void setClickListener(onCommentItemClick listener) {
        this.mListener = listener;
    }

    public interface onCommentItemClick {
        void onCommentClick(DynamicCommentBean item);
    }

    /**
     * Depth-first, with a reply's own replies placed before it. For replies [B, D] where B has
     * reply C, the output is C, B, D.
     */
    private void addChild(List<DynamicCommentBean> tmp, List<DynamicCommentBean> child) {
        for (DynamicCommentBean item : child) {
            if (item.child != null) {
                addChild(tmp, item.child);
            }
            tmp.add(item);
        }

    }

    public DynamicCommentAdapter(Context context, int layoutId, List<DynamicCommentBean> datas) {
        super(context, layoutId, datas);
    }

    @Override
    protected void convert(ViewHolder holder, final DynamicCommentBean item, int position) {
        ImageView imageView = holder.getView(R.id.ci_head);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.user_head_img).into(imageView);
        holder.setText(R.id.tv_name, item.user_name);
        holder.setText(R.id.tv_content, item.commentConTent);
        holder.setText(R.id.tv_time, item.gmt_create);
        ListView listView = holder.getView(R.id.list_content);
        if (item.realChild != null) {
            listView.setVisibility(View.VISIBLE);
            // A fresh CommentsAdapter is built on every bind and stored on the item.
            item.commentsAdapter = new CommentsAdapter(mContext, R.layout.item_dynamic_comment, item.realChild);
            listView.setAdapter(item.commentsAdapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Index i points into realChild because that is the list the nested adapter
                    // draws. mListener must have been set through setClickListener before any tap.
                    mListener.onCommentClick(item.realChild.get(i));
                }
            });
        } else {
            listView.setVisibility(View.GONE);
        }
    }

    public class CommentsAdapter extends CommonAdapter<DynamicCommentBean> {

        public CommentsAdapter(Context context, int layoutId, List<DynamicCommentBean> datas) {
            super(context, layoutId, datas);
        }

        @Override
        protected void convert(ViewHolder holder, final DynamicCommentBean item, final int position) {
            String str = item.user_name;
            if (item.father_name != null) {
                str += " 回复 " + item.father_name;
            }
            str += " " + item.commentConTent;

            SpannableString content = new SpannableString(str);
            ForegroundColorSpan span = new ForegroundColorSpan(fontColor);
            // Colors the author name, which spans characters 0 to user_name.length().
            content.setSpan(span, 0, item.user_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            if (item.father_name != null) {
                // The offset 4 skips " 回复 " (space, two characters, space). For user_name "ab" and
                // father_name "cd", the text is "ab 回复 cd …" and the parent name span covers 6 to
                // 8.
                int start = item.user_name.length() + 4;
                content.setSpan(new ForegroundColorSpan(fontColor), start, start + item.father_name.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }

            ((TextView) holder.getView(R.id.tv_comment)).setText(content);
            // The delete link appears only when the reply's user_id equals the name in the
            // logged-in user's info.
            holder.getView(R.id.tv_delete).setVisibility(
                    item.user_id.equals(AppGlobalConfig.getInstance().getLoginInfoBean().name) ? View.VISIBLE : View.GONE);
            holder.getView(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ApiCore.getInstance().deleteComment(item.id + "", new ActionCallbackListener<Void>() {
                        @Override
                        public void onSuccess(Void data) {
                            // On success, removes the entry at the bound position from this nested
                            // adapter's data and redraws only the nested list.
                            mDatas.remove(position);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onFailure(int errorEvent, String message) {
                            CustomToast.showCustomErrorToast(mContext, message);
                        }
                    });
                }
            });
        }
    }

}
