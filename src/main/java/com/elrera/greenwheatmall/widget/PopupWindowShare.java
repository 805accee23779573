/*
 * Shows a popup as wide as the screen at the bottom of a parent view, with two share targets. A
 * tap on either target reports a scene number to the listener given at construction, then closes
 * the popup. show and dissmiss can be called repeatedly on the same instance.
 */
package com.elrera.greenwheatmall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.base.library.utils.ScreenUtils;
import com.elrera.xyjmall.R;

public class PopupWindowShare implements View.OnClickListener {

    private PopupWindow popupWindow;
    private IShareClickListener listener;

    public PopupWindowShare(Context activity, IShareClickListener l) {
        popupWindow = new PopupWindow(activity);
        listener = l;
        View view = View.inflate(activity, R.layout.pop_share, null);
        popupWindow.setContentView(view);
        // Setting a background along with outside-touchable and focusable lets a touch outside the
        // popup, or the back key, close it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ScreenUtils.getScreenWidth());
        view.findViewById(R.id.iv_share_person).setOnClickListener(this);
        view.findViewById(R.id.iv_share_friends).setOnClickListener(this);
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }


    public void dissmiss() {
        popupWindow.dismiss();
    }

    @Override
    public void onClick(View view) {
        int i = view.getId();
        // The person target reports scene 0 and the friends target reports scene 1. Any other
        // clicked id reports nothing but still closes the popup.
        if (i == R.id.iv_share_person) {
            listener.onShare(0);

        } else if (i == R.id.iv_share_friends) {
            listener.onShare(1);

        }
        dissmiss();

    }

    public interface IShareClickListener {
        /**
         * scene is 0 or 1, as chosen in onClick.
         */
        void onShare(int scene);
    }

}
