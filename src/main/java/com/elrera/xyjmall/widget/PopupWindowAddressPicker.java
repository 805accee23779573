/*
 * Wraps an AddressPickerView in a popup that fills the screen width, is 280 dp tall and is shown
 * pinned to the bottom of a parent view. The constructor builds and configures the window once.
 * Callers then attach a confirm listener or reach the picker directly, and open and close it with
 * show and dissmiss.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.base.library.utils.ScreenUtils;
import com.base.library.utils.SizeUtils;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.widget.addresspicker.AddressPickerView;

public class PopupWindowAddressPicker {

    private PopupWindow popupWindow;
    private AddressPickerView addressPickerView;

    public PopupWindowAddressPicker(Context context) {
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.popup_address_picker,null);
        addressPickerView = view.findViewById(R.id.pick_view);

        popupWindow.setContentView(view);
        // Set together with outside-touchable, so a tap outside the popup area dismisses it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        // Focusable, so the popup takes key input while it is open.
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ScreenUtils.getScreenWidth());
        popupWindow.setHeight(SizeUtils.dp2px(280));
    }

    public void setAddressPickerListener(AddressPickerView.OnAddressPickerSureListener listener) {
        addressPickerView.setOnAddressPickerSure(listener);
    }

    public AddressPickerView getAddressPickerView() {
        return addressPickerView;
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent,Gravity.BOTTOM,0,0);
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

}
