/*
 * Shows a user's posts as a paged list under a header holding the avatar and a year label. The
 * user id and avatar URL come from the intent. doRequest fetches page curPage of userArticleList:
 * page 1 replaces the list and later pages append to it. Pull-to-refresh resets to page 1, while
 * load-more asks for the next page. Load-more stays off until a reply reports more pages, and each
 * scroll pass copies the adapter's current year into the header.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.UserDynamicAdapter;
import com.elrera.xyjmall.bean.UserDynamicItemBean;
import com.elrera.xyjmall.bean.UserDynamicRetBean;
import com.elrera.xyjmall.core.ApiCore;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class UserDynamicInfoActivity extends AbstractBaseToolbarCoreActivity {
    private ImageView ivHead;
    private TextView tvYear;
    private SmartRefreshLayout smartRefreshLayout;
    private View headView;
    private UserDynamicAdapter adapter;
    /**
     * Next page to ask for; raised by one after each successful reply.
     */
    private int curPage = 1;
    private int pageSize = 10;
    private List<UserDynamicItemBean> mListData = new ArrayList<>();
    private String userId;
    private LoadingDlg loadingDlg;

    @Override
    protected void initView() {
        smartRefreshLayout = (SmartRefreshLayout) findViewById(R.id.refreshLayout);
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                curPage = 1;
                doRequest();
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                doRequest();
            }
        });
        // Load-more stays off until a reply says more pages exist, so it cannot fire before page 1
        // has arrived.
        smartRefreshLayout.setEnableLoadMore(false);
        ListView listView = (ListView) findViewById(R.id.list_content);
        adapter = new UserDynamicAdapter(this, R.layout.item_user_dynamic, mListData);
        headView = View.inflate(this, R.layout.item_user_dynamic_head, null);
        ivHead = (ImageView) headView.findViewById(R.id.iv_head);
        tvYear = (TextView) headView.findViewById(R.id.tv_year);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headView);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs after each layout of the rows, once row 0 has given the adapter its year.
                if (!mListData.isEmpty()) {
                    tvYear.setText(adapter.getYear());
                }
            }
        });
        // doRequest calls show on this dialog, so it must exist before the first request.
        loadingDlg = new LoadingDlg(this, -1);
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("user_id");
        String headUrl = intent.getStringExtra("user_url");
        // Without a URL the header keeps the image from its layout.
        if (headUrl != null) {
            Picasso.with(this).load(headUrl).into(ivHead);
        }
        doRequest();
    }

    private void doRequest() {
        // The dialog is shown for refresh and load-more too, on top of the layout's own
        // indicators.
        loadingDlg.show();
        ApiCore.getInstance().userArticleList(curPage, pageSize, userId, new ActionCallbackListener<UserDynamicRetBean>() {
            @Override
            public void onSuccess(UserDynamicRetBean data) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                // The rows are cleared only once the reply has arrived, so the old rows stay
                // visible while page 1 loads.
                if (curPage == 1) {
                    mListData.clear();
                }
                // A reply with no list still advances curPage and updates load-more.
                if(data.list!=null) {
                    mListData.addAll(data.list);
                }
                adapter.notifyDataSetChanged();
                curPage++;
                // Load-more is switched off once the server marks the last page, so no page beyond
                // it is asked for.
                smartRefreshLayout.setEnableLoadMore(!data.isLastPage);

            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                smartRefreshLayout.finishLoadMore();
                smartRefreshLayout.finishRefresh();
                CustomToast.showCustomErrorToast(UserDynamicInfoActivity.this, message);
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_user_dynamic_info;
    }

    @Override
    protected String getToolbarTitle() {
        return "乐子";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
