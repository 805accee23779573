/*
 * Shows the user's published products as a selectable list and applies batch actions to the
 * checked ones. doRequest fetches the list for the publish type given in the intent, tags "top"
 * items with type 1 and "below" items with type 0, and updateView merges both groups into
 * mListData, the list the adapter shows. A toolbar text toggles every item's select flag. The
 * three action buttons join the selected ids and pass them to updateProduct with 1, 0 or -1, and a
 * successful update reloads the list through doRequest. Pull-to-refresh also calls doRequest.
 */
package com.elrera.xyjmall.activity;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.MyPublishAdapter;
import com.elrera.xyjmall.bean.GoodPublishRetBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class BatchManageActivity extends AbstractBaseToolbarCoreActivity {

    private ListView listProduct;
    private SmartRefreshLayout smartRefreshLayout;
    private MyPublishAdapter mAdapter;
    /**
     * Static, so the last fetched groups are shared by every instance of this activity and outlive
     * it; updateView copies them back into mListData.
     */
    private static List<ProductBean> mListTopData;
    private static List<ProductBean> mListBelowData;
    /**
     * The adapter was built on this exact list, so it is cleared and refilled in place rather than
     * replaced.
     */
    private List<ProductBean> mListData = new ArrayList<>();
    /**
     * Read from the "publish_type" extra, defaulting to 0, and passed unchanged to every myPublish
     * request.
     */
    private int mPublishType = 0;
    /**
     * Holds the value the last select-all tap applied; because it toggles, taps alternate between
     * selecting and clearing every item.
     */
    private boolean selectAll = false;

    @Override
    protected void initView() {
        mPublishType = getIntent().getIntExtra("publish_type", 0);
        this.listProduct = findViewById(R.id.list_products);
        this.smartRefreshLayout = findViewById(R.id.refreshLayout);
        mAdapter = new MyPublishAdapter(this, R.layout.item_my_publish_list, mListData);
        mAdapter.setupChoiceMode();
        this.listProduct.setAdapter(mAdapter);

        // doRequest has no paging parameter and replaces the whole list, so only pull-down refresh
        // is enabled.
        this.smartRefreshLayout.setEnableLoadMore(false);
        this.smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                doRequest();
            }
        });

        TextView textViewRight = findViewById(R.id.nav_right_text);
        textViewRight.setText("全选");
        // The activity itself is the listener, and onClick dispatches on the view id.
        findViewById(R.id.st_top).setOnClickListener(this);
        findViewById(R.id.st_below).setOnClickListener(this);
        findViewById(R.id.st_delete).setOnClickListener(this);
        textViewRight.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        doRequest();
    }

    /**
     * Joins the ids of selected items in display order, with commas between them: items with ids 5
     * and 9 selected give "5,9". An empty result means nothing is selected, and onClick stops on
     * it.
     */
    private String getSelectedProducts() {
        String selectedProducts = "";
        for (ProductBean productBean : mListData) {
            if (productBean.select) {
                if (selectedProducts.isEmpty()) {
                    selectedProducts += productBean.id;
                } else {
                    selectedProducts += ("," + productBean.id);
                }
            }
        }
        return selectedProducts;
    }

    private void updateView() {
        // Clearing first keeps repeated reloads from duplicating items; top items always come
        // before below items.
        mListData.clear();
        if (mListTopData != null) {
            mListData.addAll(mListTopData);
        }
        if (mListBelowData != null) {
            mListData.addAll(mListBelowData);
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    protected void dealloc() {

    }

    private void doRequest() {
        ApiCore.getInstance().myPublish(mPublishType, new ActionCallbackListener<GoodPublishRetBean>() {
            @Override
            public void onSuccess(GoodPublishRetBean data) {
                smartRefreshLayout.finishRefresh();
                mListData.clear();
                // The reloaded items come unselected, so the next select-all tap selects them.
                selectAll = false;
                // The type codes set here match what onClick sends: 1 from the top button and 0
                // from the below button.
                mListTopData = data.top;
                if (mListTopData != null) {
                    for (ProductBean mProductBean : mListTopData) {
                        mProductBean.type = 1;
                    }
                }
                mListBelowData = data.below;
                if (mListBelowData != null) {
                    for (ProductBean mProductBean : mListBelowData) {
                        mProductBean.type = 0;
                    }
                }
                updateView();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // The refresh indicator is ended on failure too; the list keeps its previous
                // contents.
                smartRefreshLayout.finishRefresh();
                CustomToast.showCustomErrorToast(BatchManageActivity.this, message);
            }
        });
    }

    /**
     * 全选
     */
    private void selectAll() {
        // Overrides any selection made by hand: with one item picked, a tap selects all of them
        // (selectAll goes false to true), and a second tap clears all of them.
        selectAll = !selectAll;
        for (ProductBean productBean : mListData) {
            productBean.select = selectAll;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // Handled before the selection check so select-all works when nothing is selected.
        if (viewId == R.id.nav_right_text) {
            selectAll();
            return;
        }
        String selectedProducts = getSelectedProducts();
        // With no item selected, no request is made and only a prompt is shown.
        if (selectedProducts.isEmpty()) {
            CustomToast.showCustomToast(this, "请先选择商品");
            return;
        }
        // The top button sends 1, the below button sends 0 and the delete button sends -1, each
        // with the same id string.
        if (viewId == R.id.st_top) {
            updateProduct(selectedProducts, 1);
        } else if (viewId == R.id.st_below) {
            updateProduct(selectedProducts, 0);
        } else if (viewId == R.id.st_delete) {
            updateProduct(selectedProducts, -1);
        }
    }

    private void updateProduct(String selectedProducts, int type) {
        ApiCore.getInstance().updateProduct(selectedProducts, type, new ActionCallbackListener<Void>() {

            @Override
            public void onSuccess(Void data) {
                // Reloads from the server so the list shows the new grouping; the reload also
                // resets the select-all toggle.
                doRequest();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(BatchManageActivity.this, message);
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_batch_manage;
    }

    @Override
    protected String getToolbarTitle() {
        return "商品管理";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getNavToolbarLayoutResId() {
        return R.layout.navigation_toolbar_style1;
    }
}
