/*
 * Shows one shop's page: a product grid with a header holding the shop background, notice and a
 * collect button. initView builds the header, adapter and listeners, and initData reads the shop
 * id and calls doRequest, so initView must run first because initData uses the loading dialog it
 * creates. Each doRequest success passes the shop to fillShopInfo, which asks for the collect
 * state, and adds one page of products to mListData; curPage is shared by refresh and load-more.
 * The collect button uses isCollect and collectStateBean, both set through updateCollectState.
 * Tapping the background starts an image choice whose uploaded URL comes back to onImageUpload.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.utils.SizeUtils;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.GoodBrowseAdapter;
import com.elrera.xyjmall.bean.CollectStateBean;
import com.elrera.xyjmall.bean.GoodPublishRetBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.bean.ShopBean;
import com.elrera.xyjmall.bean.ShopDetailBean;
import com.elrera.xyjmall.bean.ShopRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.ImageChoiceSelect;
import com.elrera.xyjmall.widget.HeaderGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class ViewShopDetailActivity extends AbstractBaseToolbarCoreActivity implements ImageChoiceSelect.onImageLoad {

    /**
     * Handed to the adapter when it is built and only changed in place (clear, addAll), each time
     * followed by notifyDataSetChanged so the grid redraws.
     */
    private List<ProductBean> mListData = new ArrayList<>();
    private HeaderGridView headerGridView;
    private SmartRefreshLayout smartRefreshLayout;
    private GoodBrowseAdapter mAdapter;
    private View headView;
    private LoadingDlg loadingDlg;
    private ImageChoiceSelect choiceSelect;
    private ShopBean myShop;
    private CollectStateBean collectStateBean;
    private Drawable collectDrawable;
    private Drawable unCollectDrawable;
    private ImageView ivBackground;
    private TextView tvCollect;
    private TextView tvNotice;
    /**
     * Mirrors the last value given to updateCollectState and decides whether a tap on the collect
     * button collects or cancels.
     */
    private boolean isCollect = false;
    private String shopId = "";
    /**
     * Next page to ask for; while it is 1, the next successful response replaces the list instead
     * of extending it.
     */
    private int curPage = 1;
    private int pageSize = 10;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_view_shop_detail;
    }

    @Override
    protected void initView() {

        headerGridView = (HeaderGridView) findViewById(R.id.list_content);
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        // Stays off until the first response reports that more pages exist.
        smartRefreshLayout.setEnableLoadMore(false);
        initHeadView();
        headerGridView.addHeaderView(headView);
        mAdapter = new GoodBrowseAdapter(this, R.layout.item_goods_browase, mListData, false);
        headerGridView.setAdapter(mAdapter);

        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the header occupies the first grid row
                int index = position - 2;
                if (index < 0 || index >= mListData.size()) {
                    return;
                }

                ProductBean productBean = mListData.get(index);

                Intent intent = new Intent(ViewShopDetailActivity.this, GoodDetailActivity.class);
                intent.putExtra("pro_id", productBean.id);
                startActivity(intent);
            }
        });

        loadingDlg = new LoadingDlg(this, -1);
        choiceSelect = new ImageChoiceSelect(this, this, true);
        // ivBackground is set by initHeadView, which has to run before this line; clicks reach
        // onClick below.
        ivBackground.setOnClickListener(this);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting here makes the success callback clear the list before adding page 1.
                curPage = 1;
                doRequest();
            }
        });

        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Leaves curPage alone: the previous success already advanced it to the next page.
                doRequest();
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "店铺详情";
    }

    @Override
    protected void initData() {
        // Null if the extra is absent; it is passed unchanged to shopDetail.
        shopId = getIntent().getStringExtra("shop_id");

        // Dismissed by either doRequest callback, so the dialog never outlives the first request.
        loadingDlg.show();

        doRequest();

    }

    private void getShopInfo() {
        loadingDlg.show();
        ApiCore.getInstance().getMyShop(new ActionCallbackListener<ShopRetBean>() {

            @Override
            public void onSuccess(ShopRetBean result) {
                if (result.shop.shopImg != null) {
                    Picasso.with(ViewShopDetailActivity.this)
                            .load(result.shop.shopImg)
                            .into(ivBackground);
                }

                myShop = result.shop;
                if (myShop != null) {
                    getCollectState();
                }

                tvNotice.setText("公告: " + (result.shop.shopNotices == null ? "暂无公告" : result.shop.shopNotices));

                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDlg.dismiss();
            }
        });
    }

    private void getShopGoods() {
        loadingDlg.show();

        ApiCore.getInstance().myPublish(1, new ActionCallbackListener<GoodPublishRetBean>() {

            @Override
            public void onSuccess(GoodPublishRetBean result) {
                smartRefreshLayout.finishRefresh();

                if (result.top != null) {
                    mListData.clear();
                    mListData.addAll(result.top);
                }

                mAdapter.notifyDataSetChanged();

                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishRefresh();
                CustomToast.showCustomErrorToast(ViewShopDetailActivity.this, errorMsg);
            }
        });
    }

    private void initHeadView() {
        // Inflated with no parent; it has to exist before addHeaderView and before listeners are
        // set on its children.
        headView = View.inflate(this, R.layout.shop_detail_head_view, null);
        tvNotice = (TextView) headView.findViewById(R.id.tv_notice);
        ivBackground = (ImageView) headView.findViewById(R.id.iv_shop_bk);
        tvCollect = (TextView) headView.findViewById(R.id.tv_collect);
        tvCollect.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The base class gets the click first; the switch then handles only this header's two
        // views.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_collect:

                // Collecting needs the shop, which is held once the first page has arrived.
                // Cancelling needs collectStateBean.id. If the shop shows as collected but no
                // record is held, there is nothing to cancel.
                if (myShop == null || collectStateBean == null && isCollect) {
                    return;
                }

                loadingDlg.show();

                if (isCollect) {
                    // The record id from isCollect or collect is turned into a string for the
                    // cancel call.
                    ApiCore.getInstance().collectCancel(collectStateBean.id + "",
                            new ActionCallbackListener<Void>() {

                                @Override
                                public void onSuccess(Void result) {
                                    updateCollectState(false);
                                    loadingDlg.dismiss();
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    loadingDlg.dismiss();
                                    CustomToast.showCustomErrorToast(ViewShopDetailActivity.this, errorMsg);
                                }

                            });
                } else {
                    // Uses the same "1" argument as getCollectState, so the check and the collect
                    // call refer to the same kind of record.
                    ApiCore.getInstance().collect(myShop.id, "1",
                            new ActionCallbackListener<CollectStateBean>() {

                                @Override
                                public void onSuccess(CollectStateBean result) {
                                    loadingDlg.dismiss();

                                    // Kept so a later cancel has the id it needs.
                                    collectStateBean = result;
                                    updateCollectState(true);
                                }

                                @Override
                                public void onFailure(int errorCode, String errorMsg) {
                                    loadingDlg.dismiss();
                                    CustomToast.showCustomErrorToast(ViewShopDetailActivity.this, errorMsg);
                                }
                            });
                }
                break;

            case R.id.iv_shop_bk:
                // The chosen image comes back through onActivityResult, then ImageChoiceSelect
                // calls onImageUpload with its URL.
                choiceSelect.getAddImg();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on so ImageChoiceSelect can handle the picked image.
        choiceSelect.onActivityResult(requestCode, resultCode, data);
    }

    private void doRequest() {
        // Asks for the page held in curPage; the shop header and a page of products come back in
        // one response.
        ApiCore.getInstance().shopDetail(shopId, curPage, pageSize, new ActionCallbackListener<ShopDetailBean>() {
            @Override
            public void onSuccess(ShopDetailBean result) {
                // Runs on every page, load-more included, so the header and the collect state are
                // fetched again each time.
                fillShopInfo(result.shop);

                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                // Example: isLastPage false keeps load-more on; true turns it off so onLoadMore
                // stops firing.
                smartRefreshLayout.setEnableLoadMore(!result.list.isLastPage);

                // Example: a refresh sets curPage to 1, so this clears the list and curPage
                // becomes 2; the next load-more asks for page 2, appends it, and curPage becomes
                // 3.
                if (curPage == 1) {
                    mListData.clear();
                }

                // Advanced before the null check, so a page whose product list is null still moves
                // on to the next page.
                curPage++;

                if (result.list.list != null) {
                    mListData.addAll(result.list.list);
                }

                mAdapter.notifyDataSetChanged();

                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
                CustomToast.showCustomErrorToast(ViewShopDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Loads the background only when an image URL is present, keeps the shop for the collect
     * button, asks for its collect state, and fills the notice with fallback text when there is
     * none.
     */
    private void fillShopInfo(ShopBean shopBean) {
        if (shopBean.shopImg != null) {
            Picasso.with(ViewShopDetailActivity.this)
                    .load(shopBean.shopImg)
                    .into(ivBackground);
        }

        myShop = shopBean;
        if (myShop != null) {
            getCollectState();
        }

        tvNotice.setText("公告: " + (shopBean.shopNotices == null ? "暂无公告" : shopBean.shopNotices));

        // Calling dismiss here as well as in doRequest is harmless when the dialog is already
        // closed.
        loadingDlg.dismiss();
    }

    private void fillShopGoodInfo() {

    }

    /**
     * Called by ImageChoiceSelect with the URL of the uploaded image; the background shows the new
     * image only after shopModifyImage succeeds, and a failure leaves the old one.
     */
    @Override
    public void onImageUpload(final String url) {
        loadingDlg.show();
        ApiCore.getInstance().shopModifyImage(0, url, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                loadingDlg.dismiss();

                Picasso.with(ViewShopDetailActivity.this)
                        .load(url)
                        .into(ivBackground);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(ViewShopDetailActivity.this, errorMsg);
            }
        });
    }

    /**
     * Any success counts as collected and keeps the returned record; any failure counts as not
     * collected and drops the record, so a later tap collects again.
     */
    private void getCollectState() {
        ApiCore.getInstance().isCollect(myShop.id, "1",
                new ActionCallbackListener<CollectStateBean>() {
                    @Override
                    public void onSuccess(CollectStateBean result) {
                        collectStateBean = result;
                        updateCollectState(true);
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMsg) {
                        collectStateBean = null;
                        updateCollectState(false);
                    }
                });
    }

    /**
     * Sets the field first so the next tap on the collect button takes the matching branch.
     */
    private void updateCollectState(boolean isCollect) {
        this.isCollect = isCollect;

        // Both drawables are loaded together, so one null check covers both; they are loaded once
        // and reused.
        if (collectDrawable == null) {
            collectDrawable = getResources().getDrawable(R.drawable.base_icon_star_full);
            unCollectDrawable = getResources().getDrawable(R.drawable.base_icon_star_empty);
            // setCompoundDrawables draws using each drawable's bounds, so both are given a 24dp
            // square here.
            collectDrawable.setBounds(0, 0, SizeUtils.dp2px(24), SizeUtils.dp2px(24));
            unCollectDrawable.setBounds(0, 0, SizeUtils.dp2px(24), SizeUtils.dp2px(24));
        }


        tvCollect.setCompoundDrawables(isCollect ? collectDrawable : unCollectDrawable, null, null, null);
        tvCollect.setText(isCollect ? "取消收藏" : "收藏");
    }
}
