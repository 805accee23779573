/*
 * Shows the user's collected goods in a swipeable list, where each row's cancel button removes
 * that item from the collection through the API. generateView inflates the row and finds its
 * SwipeLayout by the id from getSwipeLayoutResourceId. fillValues then binds the bean at the
 * position and the cancel click. cancelCollect shows one shared loading dialog while the request
 * runs. On success it deletes the entry from the list handed to the constructor and redraws, so
 * the adapter and its caller share one mutable list.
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

public class GoodCollectAdapter extends BaseSwipeAdapter {

    private Context mContext;
    private List<CollectItemBean> mListData;
    /**
     * Created once and reused by every cancel request. It is shown before the call and dismissed
     * in both the success and failure callbacks.
     */
    private LoadingDlg loadingDlg;

    /**
     * The list is stored by reference, not copied. Removals made in cancelCollect therefore also
     * change the caller's list.
     */
    public GoodCollectAdapter(Context context, List<CollectItemBean> listData ) {
        this.mContext = context;
        this.mListData = listData;
        loadingDlg = new LoadingDlg(context, -1);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // The same SwipeLayout id serves every row, whatever the position.
        return R.id.swipe;
    }

    @Override
    public View generateView(final int position, ViewGroup parent) {
        // This only builds the row and wires its swipe listeners. Data and the cancel click are bound in fillValues.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_goods_collect, null);
        final SwipeLayout swipeLayout = (SwipeLayout)  v.findViewById(getSwipeLayoutResourceId(position));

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
     * The request identifies the good by its id, while the removal uses the list index the row was
     * bound with. The dialog is dismissed on either outcome, so it does not stay on screen after a
     * failure.
     */
    private void cancelCollect(int position) {
        loadingDlg.show();
        // The numeric id is turned into text by concatenation; for example, 15 becomes "15".
        ApiCore.getInstance().collectCancel(mListData.get(position).id+"" , new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // Because position is an int, List.remove(int) is chosen, removing by index rather
                // than by value.
                mListData.remove(position);
                notifyDataSetChanged();
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // The failure message from the server is shown as an error toast, and the list is
                // left unchanged.
                CustomToast.showCustomErrorToast(mContext,message);
                loadingDlg.dismiss();
            }
        });
    }

    /**
     * Holds the three child views of a row, stored in the row's tag, so each inflated view is
     * searched only once.
     */
    class ViewHolder{

        ImageView ivGood;
        TextView tvGoodName;
        TextView tvGoodPrice;

    }
    @Override
    public void fillValues(final int position, View convertView) {

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        // A freshly generated view has no tag yet. Later fills of the same view reuse the holder.
        if(viewHolder == null){
            viewHolder = new ViewHolder();
            viewHolder.ivGood = (ImageView) convertView.findViewById(R.id.iv_good);
            viewHolder.tvGoodName = (TextView) convertView.findViewById(R.id.tv_good_name);
            viewHolder.tvGoodPrice = (TextView) convertView.findViewById(R.id.tv_good_price);
            convertView.setTag(viewHolder);
        }
        CollectItemBean collectItemBean = mListData.get(position);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(collectItemBean.img).into(viewHolder.ivGood);
        viewHolder.tvGoodName.setText(collectItemBean.pro_desc);
        // The price is prefixed with the yuan sign; for example, a price of 12.5 shows as "¥12.5".
        viewHolder.tvGoodPrice.setText("¥"+collectItemBean.price);
        // The listener is replaced on every fill, so a reused row cancels the item it shows now
        // and not the one it first showed.
        convertView.findViewById(R.id.tv_cancel_collect).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelCollect(position);
            }
        });

    }

    @Override
    public int getCount() {
        // A null list counts as empty instead of failing.
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return position;
    }

}
