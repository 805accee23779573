/*
 * Shows a paged product grid for one category, preceded by a header that holds a banner and
 * newest, price and sales sort controls. Every load goes through getData, which sends the category
 * id, the page counter and the current sort state. On success it replaces the rows when page is 1
 * and appends them otherwise. Pull-to-refresh, load-more, sort clicks and login events all reset
 * or advance page and then call getData, so page, sortType and typeOrder are the state they share.
 * The category must arrive as a parcelable argument, and the first request is made from the
 * lazy-load hook.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractLazyBaseFragment;
import com.base.library.widget.CustomToast;
import com.base.library.widget.banner.Banner;
import com.base.library.widget.banner.listener.OnBannerListener;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.adapter.GoodBrowseAdapter;
import com.elrera.xyjmall.bean.CategoryBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.ProSelectByCidRetBean;
import com.elrera.xyjmall.bean.ProductBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.BannerImageLoader;
import com.elrera.xyjmall.widget.CategoryMenu;
import com.elrera.xyjmall.widget.HeaderGridView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CategoryFragment extends AbstractLazyBaseFragment implements OnRefreshListener,OnLoadMoreListener ,View.OnClickListener{

    private HeaderGridView headerGridView;
    private View headView;
    /**
     * The adapter is built around this very list, so rows are changed in place with clear and
     * addAll and then announced through notifyDataSetChanged, rather than handing the adapter a
     * new list.
     */
    private List<ProductBean> mListData = new ArrayList<>();
    private GoodBrowseAdapter mAdapter;
    private ProSelectByCidRetBean mData;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Next page to request, starting at 1; each successful response advances it, while refresh, a
     * sort click and a login event put it back to 1 so the next response replaces the rows instead
     * of appending.
     */
    private int page = 1;
    private int pageSize = 10;
    private CategoryBean categoryBean;
    private CategoryMenu menuPrice, menuSales;
    /**
     * Order flag sent with each request: 1 for newest or when the chosen menu's up state is
     * selected, 2 when it is not; it stays 0 until a sort control is clicked.
     */
    private int typeOrder;
    /**
     * Null until a sort control is clicked, so the first requests go out with no sort label.
     */
    private String sortType;
    private String TAG = "CategoryFragment";

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_category;
    }

    @Override
    protected void initView(View rootView) {
        // Requires a "category" parcelable argument; a null value makes every getData call log and
        // return early without a request.
        categoryBean = getArguments().getParcelable("category");
        headerGridView = rootView.findViewById(R.id.list_content);
        headView = View.inflate(getContext(), R.layout.category_head_view,null);
        initHeadView();
        headerGridView.addHeaderView(headView);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response reports that a further page exists.
        smartRefreshLayout.setEnableLoadMore(false);
        // Registered here and unregistered in onDestroy, so onLogin receives login events for the
        // fragment's lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initData() {
        mAdapter = new GoodBrowseAdapter(getContext(), R.layout.item_goods_browase, mListData, false);
        headerGridView.setAdapter(mAdapter);
        headerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The grid's header row occupies the first two positions
                int dataPosition = position - 2;
                if(dataPosition >= 0 && dataPosition < mListData.size()){
                    ProductBean productBean = mListData.get(dataPosition);
                    Intent intent = new Intent(getContext(), GoodDetailActivity.class);
                    intent.putExtra("pro_id",productBean.id);
                    startActivity(intent);
                }
            }
        });
    }

    private void getData() {
        if(categoryBean == null){
            Log.d(TAG,"categorybean is null");
            return;
        }
        // Example: after a refresh page is 1, so the reply replaces all rows and page becomes 2; a
        // following load-more requests page 2 and appends its rows.
        ApiCore.getInstance().getCategoryProductOrder(categoryBean.id, page, pageSize,sortType, typeOrder, new ActionCallbackListener< ProSelectByCidRetBean>() {
            @Override
            public void onSuccess( ProSelectByCidRetBean data) {
                if (page == 1) {
                    mListData.clear();
                }
                // The reply carries its rows either inside a nested page object or at the top
                // level, and whichever is present also decides whether load-more stays enabled.
                if(data.page != null){
                    if (null!=data.page.list && data.page.list.size() > 0)
                        mListData.addAll(data.page.list);
                    smartRefreshLayout.setEnableLoadMore(!data.page.isLastPage);
                }else{
                    mListData.addAll(data.list);
                    smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                }
                mAdapter.notifyDataSetChanged();
                page++;
                mData = data;
                // Both indicators are stopped because the same request may come from a refresh, a
                // load-more, a sort click or a login event.
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // The list keeps its current rows and the indicators are stopped.
                CustomToast.showCustomErrorToast(getContext(), message);
                smartRefreshLayout.finishRefresh();
                smartRefreshLayout.finishLoadMore();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows from the current list without making a new request.
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Shows the category section of the shared header layout and hides the recommend section,
     * wires the three sort controls to onClick and clears both menus' arrows, then sets the banner
     * to auto-play with a 1500 ms delay and a centred circle indicator.
     */
    private void initHeadView() {
        headView.findViewById(R.id.cl_category).setVisibility(View.VISIBLE);
        headView.findViewById(R.id.cl_recommend).setVisibility(View.GONE);
        headView.findViewById(R.id.tv_newest).setOnClickListener(this);
        menuPrice = headView.findViewById(R.id.cm_price);
        menuSales = headView.findViewById(R.id.cm_sellcount);
        menuPrice.setOnClickListener(this);
        menuSales.setOnClickListener(this);
        menuPrice.setDownSelected(false);
        menuPrice.setUpSelected(false);
        menuSales.setDownSelected(false);
        menuSales.setUpSelected(false);
        Banner banner = headView.findViewById(R.id.banner);
        banner.setImageLoader(new BannerImageLoader());
        banner.setBannerStyle(Banner.CIRCLE_INDICATOR);
        banner.isAutoPlay(true);
        banner.setDelayTime(1500);
        banner.setIndicatorGravity(Banner.CENTER);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int position) {

            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Clearing here empties the grid at once; onSuccess would also clear it, since page is 1.
        page = 1;
        mListData.clear();
        getData();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Uses the page number already advanced by the previous successful response.
        getData();
    }

    @Override
    protected void onVisible() {
    }

    @Override
    protected void onInvisible() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_newest:
                sortType = "最新";
                typeOrder = 1;
                // Each sort branch resets to page 1 so that onSuccess replaces the rows with the
                // newly ordered first page.
                page = 1;
                menuPrice.reset();
                menuSales.reset();
                break;
            case R.id.cm_price:
                sortType = "价格";
                page = 1;
                // The menu toggles its own state first, and typeOrder is then read from the
                // result.
                menuPrice.onClick();
                typeOrder = menuPrice.isUpSelected() ? 1 : 2;
                // Resetting the other menu means only one menu shows a selected arrow at a time.
                menuSales.reset();
                break;
            case R.id.cm_sellcount:
                sortType = "销量";
                page = 1;
                menuSales.onClick();
                typeOrder = menuSales.isUpSelected() ? 1 : 2;
                menuPrice.reset();
                break;
        }
        // Runs for any click routed here, so a sort change always triggers a fresh first-page
        // request.
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginInfoBean loginInfoBean){
        // After login the first page is requested again with the current sort state.
        page = 1;
        getData();
    }

    /**
     * The initial request is made here rather than in initData, so loading waits until the lazy
     * base class calls this hook.
     */
    @Override
    protected void onLazyLoadData() {
        getData();
    }
}
