/*
 * Shows the shopping cart with selection, quantity changes, deletion and checkout. loadPage
 * fetches pages from ApiCore into mListData, which the adapter shares, and the adapter reports
 * quantity and selection changes back through IGoodsNumChange. onSelectedChange recounts the
 * selected lines, the total price and the hashSelected map, then calls updateUIState.
 * updateUIState sets the toolbar and footer for normal or edit mode and puts the saved selection
 * back onto freshly loaded lines. The bottom button settles in normal mode and deletes in edit
 * mode, and the toolbar text switches between the two modes.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.DialogTip;
import com.base.library.widget.LoadingDlg;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.ShopCartAdapter;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.elrera.xyjmall.bean.ShopCartItemBean;
import com.elrera.xyjmall.bean.ShopCartListRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ShopCartListActivity extends AbstractBaseToolbarCoreActivity implements ShopCartAdapter.IGoodsNumChange {
    private String TAG = "ShoppingCartFragment";

    private ListView listView;
    private LoadingDlg loadingDlg;
    private TextView tvRightOperator, tvTotal;
    private TextView tvSelectAll, tvBotOperator;
    private TextView tvLeftTitle;
    private ImageView navBack;
    private ShopCartAdapter mAdapter;
    private List<ShopCartItemBean> mListData = new ArrayList<>();
    private ImageView ivSelectAll;
    private SmartRefreshLayout refreshLayout;

    /**
     * Whether every line is selected; updateUIState recomputes it by comparing selecGoodNum with
     * the list size.
     */
    private boolean selectAll = false;
    private boolean isEdit = false;
    /**
     * Sum of the selected lines as last worked out by onSelectedChange.
     */
    private float totalFee = 0;
    private int selecGoodNum = 0;
    /**
     * Selected lines keyed by product id as a string; onSelectedChange rebuilds it from the
     * isSelected flags, and updateUIState uses it to reselect lines after a reload. Two lines with
     * the same product id leave one entry, though both are counted in selecGoodNum.
     */
    private HashMap<String, ShopCartItemBean> hashSelected = new HashMap<>();

    private int page = 1;
    /**
     * 200 lines per page; a shorter page means there is nothing more to load.
     */
    private int pageSize = 200;

    @Override
    protected void initData() {
        doRequest();
    }

    private void doRequest() {
        // A reload starts from page 1, so its response replaces the list; load-more calls
        // loadPage alone and appends the next page.
        page = 1;
        loadPage();
    }

    private void loadPage() {
        ApiCore.getInstance().listShopcart(page, pageSize, new ActionCallbackListener<ShopCartListRetBean>() {
            @Override
            public void onSuccess(ShopCartListRetBean data) {
                if (page == 1)
                    mListData.clear();
                // A null list is treated as an empty page.
                if (data.list != null)
                    mListData.addAll(data.list);
                mAdapter.notifyDataSetChanged();
                // The lines come back unselected: the last selection is put back and the footer recounted.
                if (hashSelected.size() > 0) {
                    updateUIState();
                    onSelectedChange();
                }
                // page now names the next page to ask for, which is what load-more will send.
                page++;
                // Example: with pageSize 200, a reply of 150 lines turns load-more off, while a
                // reply of exactly 200 leaves it on.
                refreshLayout.setEnableLoadMore(!(data.list == null || data.list.size() < pageSize));
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int ret, String msg) {
                CustomToast.showCustomErrorToast(ShopCartListActivity.this, msg);
                refreshLayout.finishRefresh();
                refreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getNavToolbarLayoutResId() {
        return R.layout.navigation_toolbar_style1;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_shop_cart_list;
    }

    @Override
    protected String getToolbarTitle() {
        return "购物车";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        tvRightOperator = (TextView) findViewById(R.id.nav_right_text);
        tvTotal = (TextView) findViewById(R.id.tv_total);
        tvSelectAll = (TextView) findViewById(R.id.tv_select_all);
        ivSelectAll = (ImageView) findViewById(R.id.iv_select);
        tvBotOperator = (TextView) findViewById(R.id.st_settle);
        listView = (ListView) findViewById(R.id.list_shopcart);
        findViewById(R.id.iv_select).setOnClickListener(this);
        tvBotOperator.setOnClickListener(this);
        tvRightOperator.setText("编辑");
        tvRightOperator.setOnClickListener(this);
        mAdapter = new ShopCartAdapter(this, R.layout.item_shopcart, mListData);
        mAdapter.setOnGoodsNumChange(this);
        listView.setEmptyView(findViewById(R.id.iv_emptyView));
        listView.setAdapter(mAdapter);
        refreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Load-more stays off until a reply shows a full page.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 1;
                doRequest();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Calls loadPage directly, so page keeps the value it was given after the last
                // success.
                loadPage();
            }
        });
        loadingDlg = new LoadingDlg(this, -1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In edit mode Back only leaves edit mode and the event is consumed; otherwise Back is
        // handled as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isEdit == true) {
                isEdit = false;
                updateUIState();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back to the screen always shows normal mode.
        if (isEdit == true) {
            isEdit = false;
            updateUIState();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        int resid = v.getId();
        if (resid == R.id.iv_select) {
            // Sets every line to the new state; onSelectedChange then recounts the total and
            // rebuilds hashSelected.
            selectAll = !selectAll;
            ivSelectAll.setImageResource(selectAll ? R.drawable.choice : R.drawable.unchoice);
            Iterator iter = mListData.iterator();
            while (iter.hasNext()) {
                ShopCartItemBean bean = (ShopCartItemBean) iter.next();
                bean.isSelected = selectAll;
                mAdapter.notifyDataSetChanged();
            }
            onSelectedChange();
        } else if (resid == R.id.nav_right_text) {
            if (isEdit) {
                isEdit = false;
            } else {
                isEdit = true;
            }
            // Changing mode clears all selections, so delete and settle never act on a choice made
            // in the other mode; the kept selection, count and total are recounted as empty.
            selectAll = false;
            selecGoodNum = 0;
            Iterator iter2 = mListData.iterator();
            while (iter2.hasNext()) {
                ShopCartItemBean bean = (ShopCartItemBean) iter2.next();
                bean.isSelected = false;
            }
            mAdapter.notifyDataSetChanged();
            onSelectedChange();
        } else if (resid == R.id.st_settle) {
            if (isEdit) {
                deleteSelectGood();
            } else {
                toSettlement();
            }
        }
    }

    /**
     * Collects the selected lines, turns each into an OrderEditItemBean and passes them to
     * OrderEditActivity.
     */
    private void toSettlement() {
        List<ShopCartItemBean> goodList = new ArrayList<>();
        ArrayList<OrderEditItemBean> goodItemList = new ArrayList<>();
        String strGoodIds = ""; //商品IDs
        String strGoodCount = ""; //商品数量
        String strGoodSkuIds = ""; //商品skuids
        Iterator iter = mListData.iterator();
        while (iter.hasNext()) {
            ShopCartItemBean bean = (ShopCartItemBean) iter.next();
            if (bean.isSelected) {
                goodList.add(bean);
                // Comma-joined values: lines with ids 5 and 8 give "5,8", because a comma goes in
                // only after a first entry.
                if (!strGoodIds.isEmpty())
                    strGoodIds += ",";
                strGoodIds += bean.product_id;
                if (!strGoodCount.isEmpty())
                    strGoodCount += ",";
                strGoodCount += bean.cartNum;
                if (!strGoodSkuIds.isEmpty())
                    strGoodSkuIds += ",";
                strGoodSkuIds += bean.skuId;
                goodItemList.add(OrderEditItemBean.shopCartToOrderEdit(bean));
            }
        }
        // Checked after the loop, so the toast shows only when no line is selected and no screen
        // is opened.
        if (goodList.size() == 0) {
            Toast.makeText(this, "请选择商品", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, OrderEditActivity.class);
        intent.putParcelableArrayListExtra("product",goodItemList);
        startActivity(intent);
    }

    /**
     * Fetches WeChat Pay parameters for the given order ids and starts payment with them; the
     * loading dialog is dismissed on both outcomes, so it is expected to be showing before the
     * call.
     */
    private void getWXPayInfo(String strOrderIds) {
        ApiCore.getInstance().getWXPayParams(strOrderIds, new ActionCallbackListener<WXPayParams>() {
            @Override
            public void onSuccess(WXPayParams data) {
                loadingDlg.dismiss();
                WXPayHelper.getInstance().startPay(data);
            }

            @Override
            public void onFailure(int ret, String msg) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(ShopCartListActivity.this, msg);
            }
        });
    }

    /**
     * 更新ui
     */
    private void updateUIState() {
        // In edit mode the total is hidden but keeps its space, and the bottom button deletes
        // instead of settling.
        if (isEdit) { //可编辑
            tvRightOperator.setText("完成");
            tvTotal.setVisibility(View.INVISIBLE);
            tvBotOperator.setText("删除");
        } else { //不可编辑
            tvRightOperator.setText("编辑");
            tvTotal.setVisibility(View.VISIBLE);
            // Example: three selected lines give the label 结算(3).
            tvBotOperator.setText("结算(" + selecGoodNum + ")");
            //更新选择的商品
            if (hashSelected.size() > 0) {
                Iterator iter = mListData.iterator();
                while (iter.hasNext()) {
                    ShopCartItemBean bean = (ShopCartItemBean) iter.next();
                    if (hashSelected.get(bean.product_id + "") != null) {
                        bean.isSelected = true;
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        }
        // Example: 3 selected of 3 lines sets select-all; an empty list also counts as all
        // selected, since 0 equals 0.
        if(selecGoodNum != mListData.size())
            selectAll = false;
        else
            selectAll = true;
        ivSelectAll.setImageResource(selectAll ? R.drawable.choice : R.drawable.unchoice);
    }

    /**
     * 获取已经选择的商品ids，并从列表中移除这些商品
     */
    private String getSelectedOrderIds() {
        String strSelect = "";
        Iterator iter = mListData.iterator();
        while (iter.hasNext()) {
            ShopCartItemBean cartbean = (ShopCartItemBean) iter.next();
            if (cartbean.isSelected) {
                strSelect += cartbean.product_id;
                // Removing through the iterator keeps the loop valid while the list shrinks.
                iter.remove();
            }
            if (iter.hasNext())
                strSelect += ",";
        }
        return strSelect;
    }

    private void deleteSelectGood() {
        Iterator iter2 = mListData.iterator();
        // Only checks whether any line is selected, stopping at the first one found.
        boolean anySelected = false;
        while (iter2.hasNext()) {
            ShopCartItemBean bean = (ShopCartItemBean) iter2.next();
            if (bean.isSelected) {
                anySelected = true;
                break;
            }
        }
        // With a selection the user must confirm in a dialog; with none, the button just leaves
        // edit mode.
        if (anySelected) {
            DialogTip.getInstance(ShopCartListActivity.this).setTitle("确定删除?").setContent("点击确定将会删除购物车所选商品").setDialogListener(new DialogTip.onEnsureDialogListener() {
                @Override
                public void onEnsure() {
                    deleteSelected();
                }

                @Override
                public void onCancel() {
                }
            }).show();
        } else {
            isEdit = false;
            updateUIState();
        }
    }

    private void deleteSelected() {
        // Builds a comma-joined id list of the selected lines, e.g. "12,40" for two lines.
        String strSelectIds = "";
        Iterator iter = mListData.iterator();
        while (iter.hasNext()) {
            ShopCartItemBean cartbean = (ShopCartItemBean) iter.next();
            if (cartbean.isSelected) {
                if (!strSelectIds.isEmpty())
                    strSelectIds += ",";
                strSelectIds += cartbean.product_id;
            }
        }
        loadingDlg.show();
        ApiCore.getInstance().deleteOrderCart(strSelectIds, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                // A successful delete reloads the list from page 1, so the removed lines
                // disappear.
                doRequest();
            }

            @Override
            public void onFailure(int ret, String msg) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(ShopCartListActivity.this, msg);
            }
        });

        // Edit mode is left as soon as the request is sent, without waiting for its result.
        isEdit = false;
        updateUIState();
    }

    @Override
    public void onGoodNumChange(ShopCartItemBean bean, boolean isAdd) {
        // Blocks further input until the server answers; both callbacks dismiss the dialog.
        loadingDlg.show();
        // The new quantity is taken from bean.cartNum, and the list is reloaded once it is saved or
        // refused, so the server's number is shown.
        ApiCore.getInstance().modifyOrderCartGoodNum(bean.product_id+"",bean.cartNum, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                doRequest();
            }

            @Override
            public void onFailure(int ret, String msg) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(ShopCartListActivity.this,msg);
                doRequest();
            }
        });
    }
    @Override
    public void onSelectedChange() {
        // Rebuilt from scratch each time, so deselected lines drop out.
        hashSelected.clear(); //清空一下
        float total = 0;
        int selectNum = 0;
        Iterator iter = mListData.iterator();
        while (iter.hasNext()) {
            ShopCartItemBean bean = (ShopCartItemBean) iter.next();
            if (bean.isSelected) {
                float price = bean.price;
                // A non-empty time_price string replaces price and is parsed as a float.
                if (bean.time_price != null && !bean.time_price.isEmpty()) {
                    price = Float.valueOf(bean.time_price);
                }
                // Example: time_price "9.5" with cartNum 2 adds 19.0, whatever price holds.
                total += price * bean.cartNum;
                hashSelected.put(bean.product_id + "", bean);
                selectNum += 1;
            }
        }
        totalFee = total;
        selecGoodNum = selectNum;
        // Always two decimals, e.g. a total of 19 shows as 合计: ¥19.00.
        DecimalFormat df1 = new DecimalFormat("0.00");
        tvTotal.setText("合计: ¥" + df1.format(total));
        // updateUIState then relabels the settle button with the new count and sets the select-all
        // icon.
        updateUIState();
    }
}
