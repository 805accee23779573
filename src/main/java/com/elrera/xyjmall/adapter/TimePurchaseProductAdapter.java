/*
 * Binds time-limited purchase products into list rows through CommonAdapter's convert, in a mode
 * chosen by setStatues. When statues is 2, a row shows a remind button and hides the sold
 * percentage, the progress bar and the buy button. Any other value shows those three and hides the
 * remind button. Tapping remind calls remind, which sends the toggle to ApiCore and, on success,
 * flips the bean's remind flag and redraws, so the button's text and colour follow the bean.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.base.library.widget.SuperTextView;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.TimePurchaseProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.squareup.picasso.Picasso;

import java.util.List;

public class TimePurchaseProductAdapter extends CommonAdapter<TimePurchaseProductBean> {
    /**
     * Starts at 0, which renders like any value other than 2, that is, the buy mode.
     */
    private int statues = 0;
    private LoadingDlg loadingDlg;

    public TimePurchaseProductAdapter(Context context, int layoutId, List<TimePurchaseProductBean> datas) {
        super(context, layoutId, datas);
        this.loadingDlg = new LoadingDlg(context,-1);
    }

    /**
     * Does not refresh the list, so rows bound earlier keep the previous mode until they are bound
     * again.
     */
    public void setStatues(int statues) {
        this.statues = statues;
    }

    @Override
    protected void convert(ViewHolder holder, final TimePurchaseProductBean timePurchaseProduct, int position) {
        ImageView iv_product = (ImageView)holder.getView(R.id.iv_product);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(timePurchaseProduct.img).into(iv_product);
        holder.setText(R.id.tv_desc,timePurchaseProduct.pro_desc);
        holder.setText(R.id.tv_discount,timePurchaseProduct.t_desc);
        holder.setText(R.id.tv_cost_price,"¥"+timePurchaseProduct.time_price);
        TextView tv_progress = (TextView)holder.getView(R.id.tv_progress);
        // Sold share as a whole percent with the fraction dropped, e.g. sales 30 of num 120 gives
        // 3000/120 = 25, shown as "已售25%".
        tv_progress.setText("已售"+(int)(timePurchaseProduct.sales*100/timePurchaseProduct.num)+"%");
        tv_progress.setVisibility(statues== 2?View.GONE:View.VISIBLE);
        TextView st_buy = (TextView) holder.getView(R.id.st_buy);
        SuperTextView st_remind_me = (SuperTextView)holder.getView(R.id.st_remind_me);
        st_remind_me.setVisibility(statues== 2?View.VISIBLE:View.GONE);
        st_buy.setVisibility(statues== 2?View.GONE:View.VISIBLE);

        // The remind listener is attached only in mode 2, where the button is visible.
        if (statues== 2) {
            st_remind_me.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remind(timePurchaseProduct);
                }
            });
            // A remind value of 0.0f means no reminder is set yet, so the row shows "提醒我" on blue.
            // Any other value shows "取消提醒" on grey.
            st_remind_me.setText(timePurchaseProduct.remind == 0.0f ? "提醒我" : "取消提醒");
            st_remind_me.setSolid(timePurchaseProduct.remind == 0.0f?mContext.getResources().getColor(R.color.blue):mContext.getResources().getColor(R.color.grey));
        }


        TextView tv_price = (TextView)holder.getView(R.id.tv_price);
        Paint paint = tv_price.getPaint();
        // setFlags replaces the whole flag set, which clears anti-aliasing, so it is turned back
        // on in the next line.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        paint.setAntiAlias(true);//抗锯齿
        tv_price.setText("¥"+timePurchaseProduct.price);
        ProgressBar progress_bar = (ProgressBar)holder.getView(R.id.progress_bar);
        // Uses the same percentage as the text label, so the bar and the label always agree.
        progress_bar.setProgress((int)(timePurchaseProduct.sales*100/timePurchaseProduct.num));
        progress_bar.setMax(100);
        progress_bar.setVisibility(statues!= 2?View.VISIBLE:View.GONE);

    }
    private void remind(final TimePurchaseProductBean purchaseProductBean){
        loadingDlg.show();
        // The flag is true when no reminder is set, asking the server to add one, and false when
        // one exists, asking it to remove it.
        ApiCore.getInstance().remind(purchaseProductBean.productid,purchaseProductBean.pro_desc,purchaseProductBean.remind == 0.0f, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                // The local flag changes only after the server confirms, so the button text and
                // colour switch only on success.
                if (purchaseProductBean.remind==0.0f){
                    purchaseProductBean.remind=1.0f;
                }else {
                    purchaseProductBean.remind=0.0f;
                }
                notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String message) {
                // On failure the flag is untouched, so the button keeps its current text and
                // colour.
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(mContext, message);
            }
        });

    }
}
