/*
 * Search entry for group-buy goods that shows recent and hot search terms as tappable labels and
 * opens GroupBuyCategoryActivity for a search. Both the search button and the labels go through
 * startSearch, which rejects an empty string and otherwise passes the term as "product_name" with
 * code 6. Both label rows are reloaded in onResume, so they refresh each time the screen returns
 * to the front. Clearing recent terms calls the same doRequest once the server confirms the
 * delete.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.SearchItemBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.LineBreakLayout;

import java.util.ArrayList;
import java.util.List;

public class GroupBuySearchActivity extends AbstractBaseToolbarCoreActivity implements LineBreakLayout.onLabelClick {


    private LineBreakLayout llRecent,llHot;
    private EditText etSearch;

    @Override
    protected void initView() {
        llRecent = findViewById(R.id.ll_recent);
        llHot = findViewById(R.id.ll_hot);
        llRecent.setOnLabelClick(this);
        llHot.setOnLabelClick(this);

        etSearch = findViewById(R.id.et_search);
        findViewById(R.id.tv_start_search).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is not trimmed; only a zero-length string is rejected by startSearch.
                String query= etSearch.getEditableText().toString();
                startSearch(query);
            }
        });

        findViewById(R.id.iv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ApiCore.getInstance().delRecentSearch(new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Reloads both label rows, not just the recent one, after the delete
                        // succeeds.
                        doRequest();

                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(GroupBuySearchActivity.this,message);
                    }
                });

            }
        });
    }

    private void startSearch(String s) {
        // Shows a prompt toast and stays on this screen when there is nothing to search.
        if (s.isEmpty()){
            CustomToast.showCustomToast(this,"请输入搜索内容");
            return;
        }
        // 搜索
        Intent intent = new Intent(this,GroupBuyCategoryActivity.class);
        intent.putExtra("product_name",s);
        // Every search from this screen sends the fixed category code 6.
        intent.putExtra("code",6);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();

        doRequest();
    }

    private void doRequest() {

        // Two independent requests are made, with argument 0 filling the recent row and 1 filling
        // the hot row, and either may finish first. Failures are silent and leave the labels as
        // they were.
        ApiCore.getInstance().getGroupBuySearch(0, new ActionCallbackListener<List<SearchItemBean>>() {
            @Override
            public void onSuccess(List<SearchItemBean> data) {

                List<String> lsts = new ArrayList<>();
                for (SearchItemBean bean : data){
                    lsts.add(bean.content);
                }
                llRecent.setLables(lsts,false);
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
        ApiCore.getInstance().getGroupBuySearch(1, new ActionCallbackListener<List<SearchItemBean>>() {
            @Override
            public void onSuccess(List<SearchItemBean> data) {

                List<String> lsts = new ArrayList<>();
                for (SearchItemBean bean : data){
                    lsts.add(bean.content);
                }
                llHot.setLables(lsts,false);
            }

            @Override
            public void onFailure(int errorEvent, String message) {

            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_buy_search;
    }

    @Override
    protected String getToolbarTitle() {
        return "拼团";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    public void onLabelClickListen(String s) {

        // A tapped label is searched with its text exactly as shown.
        startSearch(s);
    }
}
