/*
 * Shows the refund request for an order passed in by intent and lets the seller agree to it.
 * initData reads the order id and status, shows the agree button only for status 3, and requests
 * the refund detail, whose fields fill labelled text views. Agreeing calls sureRefund with the
 * same id. On success the activity closes and MySellOrderFagment.NEED_REFRSH is set to true.
 */
package com.elrera.xyjmall.activity;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.RefundDetailBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.fragment.MySellOrderFagment;

public class GoodsReturnDetilActivity extends AbstractBaseToolbarCoreActivity
{
    private TextView tvOrderId, tvOrderPrice, tvOrderCreateTime, tvReason, tvDesc;
    private TextView tvAgree;

    /**
     * initData replaces this with the order_id extra, which is null when that extra is absent.
     */
    private String orderId = "";
    private int orderStatus = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_goods_return_detil;
    }

    @Override
    protected String getToolbarTitle() {
        return "申请退款";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        tvOrderId = (TextView) findViewById(R.id.tv_orderid);
        tvOrderPrice = (TextView) findViewById(R.id.tv_money);
        tvOrderCreateTime = (TextView) findViewById(R.id.tv_create_time);
        tvReason = (TextView) findViewById(R.id.tv_refund_reason);
        tvDesc = (TextView) findViewById(R.id.tv_reason);
        tvAgree = (TextView) findViewById(R.id.st_agree);

        // The listener reads orderId when tapped, not when it is set here, so it sends the id that
        // initData loaded.
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiCore.getInstance().sureRefund(orderId, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        GoodsReturnDetilActivity.this.finish();
                        // Sets the static flag on MySellOrderFagment, and only the success path
                        // sets it.
                        MySellOrderFagment.NEED_REFRSH = true;
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(GoodsReturnDetilActivity.this, message);
                    }
                });
            }
        });
    }

    @Override
    protected void initData() {
        orderId = getIntent().getStringExtra("order_id");
        orderStatus = getIntent().getIntExtra("order_status", 0);
        // Only status 3 shows the agree button. Any other value, including the default 0 when the
        // extra is missing, hides it with GONE, so it takes no space.
        if(orderStatus == 3)
            tvAgree.setVisibility(View.VISIBLE);
        else
            tvAgree.setVisibility(View.GONE);

        request();
    }

    private void request(){
        ApiCore.getInstance().getRefundDetail(orderId, new ActionCallbackListener<RefundDetailBean>() {
            @Override
            public void onSuccess(RefundDetailBean data) {
                // Each label is coloured text_base_color_333 by a span over the label text before
                // its colon: 4 characters for the order number, time and reason labels, and 2 for
                // the amount label. The value after the label keeps the view's own colour.
                SpannableString spannableString = new SpannableString("订单编号:" + data.refundNo);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_base_color_333)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderId.setText(spannableString);

                spannableString = new SpannableString("金额: ¥" + data.money);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_base_color_333)), 0, 2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderPrice.setText(spannableString);

                spannableString = new SpannableString("下单时间: " + data.gmt_create);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_base_color_333)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvOrderCreateTime.setText(spannableString);

                spannableString = new SpannableString("退款原因: " + data.refundReason);
                spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_base_color_333)), 0, 4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                tvReason.setText(spannableString);

                // The refund content is shown as plain text, with no label.
                tvDesc.setText(data.refundContent);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // A failed request leaves the views as laid out and only shows the server's
                // message.
                CustomToast.showCustomErrorToast(GoodsReturnDetilActivity.this, message);
            }
        });
    }

    @Override
    protected void dealloc() {

    }
}
