/*
 * Shows a user's collected shops in swipeable list rows, each with the shop logo, the shop name
 * and a cancel control. BaseSwipeAdapter calls generateView to inflate a row and fillValues to
 * bind a bean to it. The cancel control calls cancelCollect, which shows a loading dialog and asks
 * ApiCore to cancel the collect by its id. On success it removes the entry from mListData and
 * refreshes the list. The constructor stores the caller's list reference without copying it, so
 * the caller sees these removals.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.CollectItemBean;
import com.elrera.xyjmall.core.ApiCore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ShopCollectAdapter extends BaseSwipeAdapter {
    private Context mContext;
    private List<CollectItemBean> mListData;
    /**
     * One dialog serves the whole adapter: each cancel request shows it, and both the success and
     * the failure callbacks dismiss it.
     */
    private LoadingDlg loadingDlg;

    public ShopCollectAdapter(Context mContext, List<CollectItemBean> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.loadingDlg = new LoadingDlg(mContext, -1);
    }

    @Override
    public View generateView(int position, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_shop_collect, null);
        // getSwipeLayoutResourceId always returns R.id.swipe, so the item layout must contain a
        // SwipeLayout with that id or the cast and listener calls fail.
        SwipeLayout swipeLayout = (SwipeLayout) v.findViewById(getSwipeLayoutResourceId(position));
        swipeLayout.addSwipeListener(new SimpleSwipeListener() {
            @Override
            public void onOpen(SwipeLayout layout) {
            }
        });
        swipeLayout.setOnDoubleClickListener(new SwipeLayout.DoubleClickListener() {
            @Override
            public void onDoubleClick(SwipeLayout layout, boolean surface) {
            }
        });
        return v;
    }

    /**
     * Removes one collect on the server, then locally. The collect id is turned into a string by
     * concatenation, so an id of 42 is sent as "42".
     */
    private void cancelCollect(final int position) {
        loadingDlg.show();

        ApiCore.getInstance().collectCancel(mListData.get(position).id + "", new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Removing the entry shifts every later entry up by one. notifyDataSetChanged
                // rebinds the rows, which gives each row's cancel listener its new position.
                mListData.remove(position);
                notifyDataSetChanged();
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the list is left unchanged and the server's message is shown in an
                // error toast.
                CustomToast.showCustomErrorToast(mContext, message);
                loadingDlg.dismiss();
            }
        });
    }

    @Override
    public void fillValues(final int position, View convertView) {
        // The holder is cached in the view's tag, so the image and name views are looked up only
        // the first time a recycled row view is bound.
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        if(viewHolder==null) {
            viewHolder = new ViewHolder();
            viewHolder.ivShop = (ImageView) convertView.findViewById(R.id.iv_shop);
            viewHolder.tvShopName = (TextView) convertView.findViewById(R.id.tv_shop_name);
            convertView.setTag(viewHolder);
        }

        CollectItemBean collectItem = mListData.get(position);
        if (collectItem.shopImg != null) {
            Picasso.with(mContext).load(collectItem.shopImg).into(viewHolder.ivShop);
        }
        viewHolder.tvShopName.setText(collectItem.shopName);
        // The listener is replaced on every bind, so it always captures the latest bound position
        // rather than one from an earlier use of the view.
        convertView.findViewById(R.id.tv_cancel_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the position this row view is bound to now.
                cancelCollect(position);
            }
        });
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, giving zero rows.
        return mListData == null ? 0: mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position, so ids change when items are removed.
        return position;
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        return R.id.swipe;
    }

    class ViewHolder {
        ImageView ivShop;
        TextView tvShopName;
    }
}
