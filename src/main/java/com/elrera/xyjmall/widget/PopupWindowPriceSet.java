/*
 * A bottom popup form for a goods item's special price, original price, freight, commission and
 * stock. setCurrentPrice fills the five fields from an item. The ensure button parses the fields
 * back through getCurrentPrice and passes the new item to the listener. The popup is focusable and
 * resizes for the soft keyboard so the fields can be edited. The fields are public, so callers may
 * also read or change them directly.
 */
package com.elrera.xyjmall.widget;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.base.library.utils.ScreenUtils;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ShopGoodPriceSetItem;

public class PopupWindowPriceSet implements View.OnClickListener{

    public EditText etOldPrice;
    public EditText etCommission;
    public EditText etCostPrice;
    public EditText etFreight;
    public EditText etStock;

    /**
     * Null until setPriceListen; without it, both buttons only close the popup.
     */
    private onPriceEnsure priceListen;


    private PopupWindow popupWindow;
    private Context mContext;

    public PopupWindowPriceSet(Context context) {
        this.mContext = context;
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.popup_set_price,null);
        initView(view);

        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setWidth(ScreenUtils.getScreenWidth());
        // Full screen width, with the height taken from the form's own content.
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        // Resizes the popup content when the keyboard opens, so the keyboard does not cover the
        // form.
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });
        this.mContext = context;

    }

    private void initView(View view) {

        // A tap on the place-hold view closes the popup without reading the fields.
        view.findViewById(R.id.place_hold).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        etOldPrice = view.findViewById(R.id.et_price_old);
        etCommission = view.findViewById(R.id.et_commission);
        etCostPrice = view.findViewById(R.id.et_price_cost);
        etFreight = view.findViewById(R.id.et_freight);
        etStock = view.findViewById(R.id.et_stock);

        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        view.findViewById(R.id.tv_ensure).setOnClickListener(this);
    }

    public void setPriceListen(onPriceEnsure priceListen) {
        this.priceListen = priceListen;
    }

    public void setCurrentPrice(ShopGoodPriceSetItem item) {
        // Joining with an empty string turns each number into text. For example, a price of 12.5f
        // shows as "12.5" and a stock of 3 shows as "3". A null item throws.
        etOldPrice.setText(item.price+"");
        etCostPrice.setText(item.cost_price+"");
        etStock.setText(item.stock+"");
        etFreight.setText(item.freight+"");
        etCommission.setText(item.commission+"");
    }

    public void show(View parent) {
        popupWindow.showAtLocation(parent,Gravity.BOTTOM,0,0);
    }

    /**
     * Returns null after a toast when the old price, cost price or stock is empty, or a field is
     * not a number; freight and commission may be left blank.
     */
    public ShopGoodPriceSetItem getCurrentPrice() {

        // A new item on each call; only the five values parsed below are filled.
        ShopGoodPriceSetItem item = new ShopGoodPriceSetItem();

        String oldPrice = etOldPrice.getEditableText().toString();
        // The checks run in order (special price, original price, stock), so only the first
        // missing value gets a toast.
        if (oldPrice.isEmpty()) {
            CustomToast.showCustomToast(mContext,"请输入特价");
            return null;
        }
        String costPrice = etCostPrice.getEditableText().toString();
        if (costPrice.isEmpty()) {
            CustomToast.showCustomToast(mContext,"请输入原价");
            return null;
        }
        String freight = etFreight.getEditableText().toString();
        String commission = etCommission.getEditableText().toString();
        String stock = etStock.getEditableText().toString();

        if (stock.isEmpty()) {
            CustomToast.showCustomToast(mContext,"请输入库存");
            return null;
        }

        // A blank freight or commission counts as 0; a value that is not a number returns null
        // after a toast.
        try {
            item.price = Float.valueOf(oldPrice);
            item.cost_price = Float.valueOf(costPrice);
            // Integer.valueOf rejects decimals, so a stock of "2.5" ends in the number toast.
            item.stock = Integer.valueOf(stock);
            item.freight = freight.isEmpty() ? 0 : Float.valueOf(freight);
            item.commission = commission.isEmpty() ? 0 : Float.valueOf(commission);
        }catch (Exception e) {
            CustomToast.showCustomToast(mContext,"请输入正确的数字");
            return null;
        }
        return item;

    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Closes the popup on either button before reading the fields, so a failed check closes it
        // as well, after its toast.
        popupWindow.dismiss();
        if (viewId == R.id.tv_cancel) {

        }else if (viewId == R.id.tv_ensure) {
            ShopGoodPriceSetItem item = getCurrentPrice();
            if (priceListen != null && item != null) {
                priceListen.onPriceEnsure(item);
            }
        }
    }

    /**
     * Receives the fully parsed item; it is never called with null.
     */
    public interface onPriceEnsure {
        void onPriceEnsure(ShopGoodPriceSetItem item);
    }


}
