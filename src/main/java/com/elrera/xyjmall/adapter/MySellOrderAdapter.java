/*
 * Binds seller-side orders into rows, each with a serial, a status label and up to two action
 * buttons whose text and behaviour depend on status. Taps go to private helpers. Marking an order
 * shipped opens a popup that collects courier data and posts it, after which the listener given to
 * the constructor reloads the list. The address button fetches the buyer's address and shows it in
 * a popup, and the tracking and return-detail actions open other activities. The same status value
 * decides both the button text and the click behaviour, so the text table and the two click
 * handlers must change together.
 */
package com.elrera.xyjmall.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodsReturnDetilActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.bean.OrderRecvAddress;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.PopupWindowEnsureSend;
import com.elrera.xyjmall.widget.PopupWindowRecvAddress;
import com.squareup.picasso.Picasso;

import java.util.List;

public class MySellOrderAdapter extends CommonAdapter<OrderBean> {

    /**
     * Called only after a shipment is posted successfully. Its type comes from OrderAdapter, so
     * callers pass an OrderAdapter.IRefreshListen, and it must not be null when that success path
     * runs.
     */
    private OrderAdapter.IRefreshListen mListener;
    private Context mContext;

    public interface IRefreshListen {
        void onRefresh();
    }

    public MySellOrderAdapter(Context context, int layoutId, List<OrderBean> datas, OrderAdapter.IRefreshListen listen) {
        super(context, layoutId, datas);
        this.mListener = listen;
        this.mContext = context;

    }

    @Override
    protected void convert(ViewHolder holder, final OrderBean item, int position) {
        ImageView iv_product = holder.getView(R.id.iv_product);
        // A null image cancels the reused view's load and clears its picture.
        Picasso.with(mContext).load(item.img).into(iv_product);

        holder.setText(R.id.tv_order_serial, item.order_id);
        // Status indexes the label array directly, so it must lie between 0 and 5. Status 0 gives
        // an empty label, status 2 gives the shipped label, and any other value throws
        // ArrayIndexOutOfBoundsException.
        holder.setText(R.id.tv_order_state, new String[]{"", "未发货", "已发货", "退货中", "已退货", "已完成"}[item.status]);

        //设置操作按钮
        String op1Txt = "", op2Txt = "";
        // Status 1 offers ship and address, 2 offers tracking, and 3 and 4 offer return details
        // with no second button. Status 5 or 0 leaves both texts empty.
        if (item.status == 1) {
            //待发货
            op1Txt = "确定发货";
            op2Txt = "收货地址";
        } else if (item.status == 2) {
            //待收货
            op1Txt = "查看物流";
            op2Txt = "";
        } else if (item.status == 3) {
            op1Txt = "退货详情";
        }else if(item.status==4){
            op1Txt="退货详情";
            op2Txt="";
        }

        holder.setText(R.id.tv_op1, op1Txt);
        holder.setText(R.id.tv_op2, op2Txt);
        // INVISIBLE keeps the button's space in the layout, so the row does not shift. An
        // invisible view also gets no taps.
        holder.getView(R.id.tv_op1).setVisibility(op1Txt.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        holder.getView(R.id.tv_op2).setVisibility(op2Txt.isEmpty() ? View.INVISIBLE : View.VISIBLE);
        //事件监听
        holder.getView(R.id.tv_op1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These branches follow the op1 text table, and status 5 matches none of them.
                if (item.status == 1) {
                    //确定发货
                    ensurSend(item);
                } else if (item.status == 2) {
                    //查看物流
                    viewWuliu(item);
                } else if (item.status == 3) {
                    //退货详情
                    refundDetail(item);
                }else if(item.status==4){
                    refundDetail(item);
                }
            }
        });

        holder.getView(R.id.tv_op2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (item.status == 1) {
                    //待发货
                    getRecvAddress(item.order_id);
                } else if (item.status == 3) {
                    viewWuliu(item);
                }
            }
        });


        holder.getView(R.id.tv_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * 查看物流
     */
    private void viewWuliu(OrderBean item) {
        // shipping_code goes into the code parameter and shipping_name into the no parameter,
        // joined into the query string exactly as they are.
        String url = "https://shop.example/static/kuaidi.html?&" + "code=" + item.shipping_code + "&" + "no=" + item.shipping_name + "&" + "color=rgb(46,114,251)";
        Intent intent = new Intent(mContext, WebViewActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    /**
     * 获取收货地址
     *
     * @param order_id
     */
    private void getRecvAddress(String order_id) {
        // The address popup is built only after the address arrives. On failure the server message
        // appears as an error toast and no popup opens.
        ApiCore.getInstance().getOrderRecvAddress(order_id, new ActionCallbackListener<OrderRecvAddress>() {
            @Override
            public void onSuccess(OrderRecvAddress data) {
                PopupWindowRecvAddress popupWindowRecvAddress = new PopupWindowRecvAddress(mContext);
                popupWindowRecvAddress.setRecvAddress(data);
                popupWindowRecvAddress.show();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(mContext, message);
            }
        });
    }


    /**
     * 确定发货
     */
    private void ensurSend(final OrderBean data) {

        // Nothing is sent until the popup reports the courier name and number. The request
        // identifies the order by its numeric id, not by order_id.
        PopupWindowEnsureSend popup = new PopupWindowEnsureSend(mContext);
        popup.setonExpressListen(new PopupWindowEnsureSend.onExpressListen() {
            @Override
            public void onExpressListen(String express, String expressCode) {
                ApiCore.getInstance().orderSend(data.id + "", express, expressCode, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Success only calls the listener, and the row changes once the owner
                        // reloads the data.
                        mListener.onRefresh();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(mContext, message);
                    }
                });
            }
        });
        popup.show();

    }

    /**
     * 退货详情
     */
    private void refundDetail(OrderBean item) {
        Intent intent = new Intent(mContext, GoodsReturnDetilActivity.class);
        // The id is sent as a string together with the raw status, which is 3 or 4 here because
        // only those click branches reach this method.
        intent.putExtra("order_id", item.id + "");
        intent.putExtra("order_status",item.status);
        mContext.startActivity(intent);
    }

}
