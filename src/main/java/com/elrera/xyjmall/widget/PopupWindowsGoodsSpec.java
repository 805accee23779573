/*
 * A product spec chooser in a popup 60% of the screen tall. Its header shows the product's image,
 * name, chosen spec and price, the list holds the spec groups, and a footer holds a quantity
 * control. setData loads the product, the groups and the variant list. Each spec tap rebuilds the
 * chosen spec string from the selected item of every group and matches it against the variants'
 * difference text. A matched variant sets the SKU id, the stock limit and the unit price that
 * callers read through the getters, and notifySpec shows unit price times quantity.
 */
package com.elrera.xyjmall.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.base.library.utils.ScreenUtils;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.GoodsSpecAdapter;
import com.elrera.xyjmall.bean.GoodDifferentsBean;
import com.elrera.xyjmall.bean.GoodSpecItemBean;
import com.elrera.xyjmall.bean.GoodSpecsBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class PopupWindowsGoodsSpec implements GoodsSpecAdapter.onSpecItemClick{


    private PopupWindow popupWindow;
    private Context mContext;
    private ListView listViewSpec;
    private View headView;
    private View bottomView;
    private QuantityAddSubView addSubView;
    private ProductBean productBean;

    private ImageView ivGoods;
    private TextView tvGoodsName;
    private TextView tvGoodDesc;
    private TextView tvPrice;
    private TextView tvGoodNum;

    private GoodsSpecAdapter mAdapter;

    private List<GoodSpecsBean> goodSpecsBeanList;
    private List<GoodDifferentsBean> difference;
    /**
     * Comma-joined names of the selected item in each group, in group order, such as "Red,XL";
     * rebuilt on every spec click.
     */
    private String mSpec = "";
    /**
     * Null until setData finds variants or a spec click matches one; the getters return defaults
     * while it is null.
     */
    private GoodDifferentsBean selectedSpec;

    /**
     * One decimal place, for example 3 × 12.5 shows as "37.5".
     */
    private DecimalFormat decimalFormat = new DecimalFormat("0.0");

    public PopupWindowsGoodsSpec(Context context) {
        popupWindow = new PopupWindow(context);
        View view = View.inflate(context, R.layout.pop_goods_spec,null);
        listViewSpec = view.findViewById(R.id.list_spec);
        headView = View.inflate(context,R.layout.pop_good_spec_head,null);
        bottomView = View.inflate(context,R.layout.pop_good_spec_bottom,null);

        // Runs in the constructor, before any setData call, which relies on the header and footer
        // views it looks up.
        initView();
        popupWindow.setContentView(view);

        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        popupWindow.setWidth(ScreenUtils.getScreenWidth());
        // For example, a 1920 px tall screen gives (int)(1920 * 0.6f) = 1152 px.
        popupWindow.setHeight((int) (ScreenUtils.getScreenHeight()*0.6f));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs after dismissal, when isShowing is false, so the activity window's alpha
                // returns to 1. setDismissListener replaces this handler.
                changeWindowBackground();
            }
        });
        view.findViewById(R.id.iv_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        mContext = context;
    }

    public void setDismissListener(PopupWindow.OnDismissListener listener) {
        popupWindow.setOnDismissListener(listener);
    }

    private void changeWindowBackground(){
        // mContext must be an Activity, or the cast throws.
        WindowManager.LayoutParams layoutParams = ((Activity)mContext).getWindow().getAttributes();
        if (popupWindow.isShowing()) {
            layoutParams.alpha = 0.4f;
        }else {
            layoutParams.alpha = 1f;
        }
        ((Activity)mContext).getWindow().setAttributes(layoutParams);
    }

    private void initView() {
        ivGoods = headView.findViewById(R.id.iv_logo);
        tvGoodsName = headView.findViewById(R.id.tv_good_name);
        tvGoodDesc = headView.findViewById(R.id.tv_good_spec);
        tvPrice = headView.findViewById(R.id.tv_good_price);
        tvGoodNum = bottomView.findViewById(R.id.tv_account);
        addSubView = bottomView.findViewById(R.id.quantity_view);


        // The header and footer are added to the list itself, so they scroll with the spec groups.
        listViewSpec.addHeaderView(headView);
        listViewSpec.addFooterView(bottomView);

        addSubView.setQuantityListener(new QuantityAddSubView.onQuantityChangeListen() {
            @Override
            public void onQuantityChange(View view, int oldVal, int newVal, boolean isUser) {
                // Any quantity change recomputes the shown total; nothing changes until a variant
                // is selected.
                notifySpec();
            }
        });
    }

    public void setData(ProductBean bean, List<GoodSpecsBean> list, List<GoodDifferentsBean> difference, boolean groupBuying) {
        productBean = bean;
        // The product stock caps the quantity first; a preselected variant below replaces the cap
        // with its own stock.
        addSubView.setMaxValue(bean.stock);
        addSubView.setMinValue(1);
        addSubView.setCurrentValue(1);
        Picasso.with(mContext).load(productBean.img).into(ivGoods);
        tvGoodsName.setText(productBean.name);
        // The text is the yuan sign plus the plain group-buying or normal price. The span covers
        // characters 0 to 1, so only the sign is coloured.
        String priceStr = "¥"+(groupBuying ? productBean.group_buying_price+"" : productBean.price+"");
        SpannableString priceSpan = new SpannableString(priceStr);
        priceSpan.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_E54747)),0,1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        tvPrice.setText(priceSpan);
        goodSpecsBeanList = list;
        this.difference = difference;

        // A null group list is replaced with an empty one only for the adapter; goodSpecsBeanList
        // keeps the value as passed.
        if (list == null) {
            list = new ArrayList<>();
        }

        if (difference != null && difference.size() > 0) {
            tvGoodDesc.setText("已选:"+difference.get(0).difference);
            // Preselects the first variant for the SKU id and the quantity's limit, but the price
            // stays the product price until the quantity or spec changes.
            selectedSpec = difference.get(0);
            addSubView.setMaxValue(selectedSpec.stock);
        }

        mAdapter = new GoodsSpecAdapter(mContext,R.layout.pop_goods_specification_select_item, list);
        mAdapter.setSpecClickListen(this);
        listViewSpec.setAdapter(mAdapter);

    }

    public int getGoodsCount() {
        return addSubView.getCurrentValue();
    }

    public String getSkuId() {
        // Returns "0" when no variant is matched.
        if (selectedSpec == null)
            return "0";
        else
            return selectedSpec.id;
    }

    /**
     * Returns the variant's unit price, not the total, or the caller's price when no variant is
     * matched.
     */
    public float getPrice(float productPrice) {
        return selectedSpec == null ? productPrice : selectedSpec.price;
    }

    public String getSelectedSpec(){
        return selectedSpec == null ? "" : selectedSpec.difference;
    }

    public void show(View parent) {
        // A y offset of minus the popup's height lines the popup's bottom up with the anchor's
        // bottom edge.
        popupWindow.showAsDropDown(parent,0,-popupWindow.getHeight());
    }

    public void dissmiss() {
        popupWindow.dismiss();
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    @Override
    public void onSpecItemClickListen() {
        // Called by the adapter after a spec tap. It clears the match first, so a combination with
        // no variant leaves selectedSpec null.
        mSpec = "";
        selectedSpec = null;
        for (GoodSpecsBean bean : goodSpecsBeanList) {
            // Only the first selected item of each group is taken, and a group with none adds
            // nothing. For example, Color=Red with no size chosen gives "Red", which matches only
            // a variant whose difference is exactly "Red".
            for (GoodSpecItemBean child : bean.item) {
                if (child.selected) {
                    if (!mSpec.isEmpty())
                        mSpec += ",";
                    mSpec += child.name;
                    break;
                }
            }
        }
        for (GoodDifferentsBean bean : difference) {
            // An exact string match, so each variant's difference must use the same names and
            // order, joined by a comma with no spaces.
            if (bean.difference.equals(mSpec)) {
                selectedSpec = bean;
                break;
            }
        }
        // On a match, the quantity resets to 1 within the new stock. With no match, the header
        // keeps its previous texts.
        if (selectedSpec != null) {
            addSubView.setMaxValue(selectedSpec.stock);
            addSubView.setMinValue(1);
            addSubView.setCurrentValue(1);
            notifySpec();
        }

    }

    private void notifySpec() {
        if (selectedSpec == null)
            return;
        tvGoodDesc.setText("已选:"+selectedSpec.difference);
        tvGoodNum.setText("数量: "+selectedSpec.stock+"件");
        // Total = unit price × quantity, for example 12.5 × 3 shows ¥37.5. The price text set by
        // setData is replaced here.
        float price = selectedSpec.price * addSubView.getCurrentValue();
        tvPrice.setText("¥"+decimalFormat.format(price));
    }


}
