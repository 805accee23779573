/*
 * Lists the user's collected items as either goods or shops, chosen by the integer "collect_type"
 * argument: 0 uses the goods adapter and 1 the shop adapter, and both are built on the same row
 * list. doRequest fetches one page of that type using curPage, which refresh resets to 1 and each
 * success advances. Tapping a row opens the goods or shop detail screen, passing the row's id as a
 * string extra.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.elrera.xyjmall.adapter.GoodCollectAdapter;
import com.elrera.xyjmall.adapter.ShopCollectAdapter;
import com.elrera.xyjmall.bean.CollectBean;
import com.elrera.xyjmall.bean.CollectItemBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class CollectGoodFragment extends AbstractBaseFragment  implements OnRefreshListener,OnLoadMoreListener{
    private ListView listView;
    private SmartRefreshLayout smartRefreshLayout;

    private int curPage = 1;
    private int pageSize = 10;
    /**
     * 0 for goods, 1 for shops; an absent argument key reads as 0 through getInt, which selects
     * goods.
     */
    private int collectType = 0;
    private List<CollectItemBean> mListData = new ArrayList<>();
    private GoodCollectAdapter goodCollectAdapter;
    private ShopCollectAdapter shopCollectAdapter;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_collect_good;
    }

    @Override
    protected void initView(View rootView) {
        collectType = getArguments().getInt("collect_type");
        listView = rootView.findViewById(R.id.list_content);
        smartRefreshLayout = rootView.findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(this);
        smartRefreshLayout.setOnLoadMoreListener(this);
        // Load-more stays off until a response reports more pages.
        smartRefreshLayout.setEnableLoadMore(false);
        // Any value other than 0 or 1 leaves the list without an adapter.
        if(collectType == 0){
            goodCollectAdapter = new GoodCollectAdapter(getContext(),mListData);
            listView.setAdapter(goodCollectAdapter);
        }else if(collectType == 1){
            shopCollectAdapter = new ShopCollectAdapter(getContext(),mListData);
            listView.setAdapter(shopCollectAdapter);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent;
                // Any type other than 0 opens shop detail; position indexes mListData directly
                // because this list has no header rows.
                if(collectType == 0){
                    intent= new Intent(getContext(), GoodDetailActivity.class);
                    intent.putExtra("pro_id", mListData.get(position).productId+"");
                }else{
                    intent= new Intent(getContext(), ViewShopDetailActivity.class);
                    intent.putExtra("shop_id",mListData.get(position).shopId+"");
                }
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        doRequest();
    }

    private void doRequest() {
        // The type is sent as a string, for example "1" for shops.
        ApiCore.getInstance().collectList(collectType+"", curPage, pageSize, new ActionCallbackListener<CollectBean>() {
            @Override
            public void onSuccess(CollectBean data) {
                // A first-page reply replaces the rows, and later pages are appended.
                if (curPage == 1) {
                    mListData.clear();
                }
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                mListData.addAll(data.list);
                // Load-more remains possible only while the server reports a further page.
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);
                if(collectType == 0){
                    goodCollectAdapter.notifyDataSetChanged();
                }else if(collectType == 1){
                    shopCollectAdapter.notifyDataSetChanged();
                }
                // Example: the first success requests with curPage 1 and leaves it at 2, so the
                // next load-more asks for page 2.
                curPage++;
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure curPage and the rows stay as they were, so a retry requests the same
                // page.
                CustomToast.showCustomErrorToast(getContext(),message);
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
            }
        });
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // The rows are not cleared here; the first-page reply replaces them in onSuccess.
        curPage = 1;
        doRequest();
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        doRequest();
    }

}
