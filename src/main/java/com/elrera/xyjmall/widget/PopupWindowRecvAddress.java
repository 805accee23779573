/*
 * A dialog that shows an order's receiver name, phone, region and detailed address, each behind a
 * label, and closes on its ensure button. The one-argument constructor runs init, which sets the
 * layout, widens the window to 90% of the screen and wires that button.
 */
package com.elrera.xyjmall.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.OrderRecvAddress;

public class PopupWindowRecvAddress extends Dialog {


    public PopupWindowRecvAddress(@NonNull Context context) {
        super(context, R.style.Dialog);
        init(context);

    }

    public PopupWindowRecvAddress(@NonNull Context context, int themeResId) {
        super(context, themeResId);

    }

    /**
     * Needs init to have set the content view, since it looks up the four text views on the
     * dialog. The region line shows receiver_address. A null address throws.
     */
    public void setRecvAddress(OrderRecvAddress address) {
        TextView tvName = findViewById(R.id.tv_name);
        TextView tvPhone = findViewById(R.id.tv_phone);
        TextView tvRegion = findViewById(R.id.tv_region);
        TextView tvDetailAddress = findViewById(R.id.tv_detail_address);

        tvName.setText("姓名: "+address.receiver_name);
        tvPhone.setText("电话: "+address.receiver_mobile);
        tvRegion.setText("地区: "+address.receiver_address);
        tvDetailAddress.setText("详细地址: "+address.receiver_address_detailed);
    }

    private void init(final Context context){
        setContentView(R.layout.popup_item_recv_address);

        setCanceledOnTouchOutside(true);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); //获取对话框当前的参数值
        DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕宽、高度
        // For example, a 720 px wide screen gives a dialog width of (int)(720 * 0.9) = 648 px.
        p.width = (int) (d.widthPixels * 0.9); // 宽度设置为屏幕的0.9
        dialogWindow.setAttributes(p);


        findViewById(R.id.st_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });


    }


}
