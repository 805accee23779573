/*
 * Shows one list of income-detail entries, chosen by the "trade_type" extra: 0 loads myProfitList
 * and 1 loads getMyListCash, both for the logged-in user's name. The reply replaces the contents
 * of the list shared with CashItemAdapter, and a loading dialog covers the request. The toolbar
 * title comes from the "title" extra.
 */
package com.elrera.xyjmall.activity;

import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.CashItemAdapter;
import com.elrera.xyjmall.bean.DetailIncomeBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;

import java.util.ArrayList;
import java.util.List;

public class TradeDetailActivity extends AbstractBaseToolbarCoreActivity {
    /**
     * Any value other than 0 or 1 sends no request and leaves the list empty.
     */
    private int tradeType = 0;

    private List<DetailIncomeBean> mListData = new ArrayList<>();
    private ListView listView;
    private CashItemAdapter mAdapter;
    private LoadingDlg loadingDlg;
    @Override
    protected void initView() {
        loadingDlg = new LoadingDlg(this, -1);
        tradeType = getIntent().getIntExtra("trade_type", 0);
        listView = (ListView) findViewById(R.id.list_detail);
        mAdapter = new CashItemAdapter(this, R.layout.item_income_detail, mListData);
        listView.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        doRequest();
    }

    /**
     * A user must be logged in, because the login info's name is read when the request is built.
     */
    private void doRequest() {
        if (tradeType == 0) {
            loadingDlg.show();
            ApiCore.getInstance().myProfitList(AppGlobalConfig.getInstance().getLoginInfoBean().name, "0", new ActionCallbackListener<List<DetailIncomeBean>>() {
                @Override
                public void onSuccess(List<DetailIncomeBean> data) {
                    // The list object is the adapter's own data, so it is refilled in place rather
                    // than replaced.
                    mListData.clear();
                    mListData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    loadingDlg.dismiss();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    // A failure only closes the dialog: no message is shown and the list keeps
                    // what it held.
                    loadingDlg.dismiss();
                }
            });
        } else if (tradeType == 1) {
            loadingDlg.show();
            ApiCore.getInstance().getMyListCash(AppGlobalConfig.getInstance().getLoginInfoBean().name, "0", new ActionCallbackListener<List<DetailIncomeBean>>() {
                @Override
                public void onSuccess(List<DetailIncomeBean> data) {
                    mListData.clear();
                    mListData.addAll(data);
                    mAdapter.notifyDataSetChanged();
                    loadingDlg.dismiss();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    loadingDlg.dismiss();
                }
            });
        }
    }

    @Override
    protected String getToolbarTitle() {
        // Returns null when no "title" extra was passed.
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_trade_detail;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
