package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.DynamicCommentAdapter;
import com.elrera.xyjmall.bean.DynamicCommentBean;
import com.elrera.xyjmall.core.ApiCore;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe: 《评论界面》
 */

public class DynamicCommentActivity extends AbstractBaseToolbarCoreActivity implements DynamicCommentAdapter.onCommentItemClick {

    private EditText                    etReply;
    private ListView                    listView;
    private LoadingDlg                  loadingDlg;

    private List<DynamicCommentBean>    mListData = new ArrayList<>();
    private DynamicCommentAdapter       mAdapter;

    /**
     * The comment being replied to; null means a top-level comment. It is cleared once a post
     * succeeds, so the next post is top-level unless another comment is picked.
     */
    private DynamicCommentBean          currentReplayInfo;

    /**
     * Replaced in initData by the "dynamic_id" extra, which is null if the extra is absent.
     */
    private String dynamicID= "";

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_dynamic_comment;
    }

    @Override
    protected String getToolbarTitle() {
        return "评论";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {
        // Uses listView, so initView must have run before initData.
        mAdapter = new DynamicCommentAdapter(this, R.layout.item_dynamic_list_comment, mListData);
        mAdapter.setClickListener(this);
        listView.setAdapter(mAdapter);

        dynamicID = getIntent().getStringExtra("dynamic_id");
        doRequest();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                currentReplayInfo = mListData.get(position);
                etReply.setText("@" + currentReplayInfo.user_name);
            }
        });
    }

    @Override
    protected void initView() {
        etReply = (EditText)findViewById(R.id.et_reply);
        listView = (ListView)findViewById(R.id.list_comment);

        findViewById(R.id.st_reply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doReply();
            }
        });

        loadingDlg = new LoadingDlg(this, -1);
    }

    @Override
    protected void dealloc() {

    }

    /**
     * 《回复动态》
     */
    private void doReply() {
        final String content = etReply.getEditableText().toString();
        if (content.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入评论内容");
            return;
        }

        // The first "@name" mention is cut where it is found and the text around it is kept. With
        // name "Tom", "@Tom hi" sends " hi", leading space included.
        String ccContent = content;
        if (currentReplayInfo != null) {
            int mentionIndex = content.indexOf("@" + currentReplayInfo.user_name);
            if (mentionIndex != -1) {
                // strip the "@name" mention
                ccContent = content.substring(0, mentionIndex) + content.substring(mentionIndex + currentReplayInfo.user_name.length() + 1);
            }
        }
        loadingDlg.show();
        // The parent comment id goes as a string; null posts a top-level comment.
        ApiCore.getInstance().commentDynamic(currentReplayInfo == null ? null : ("" + currentReplayInfo.id), ccContent, dynamicID, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                // Reloads the list instead of inserting locally. doRequest shows the dialog again
                // and dismisses it, so it stays up until the reload ends. The reply box is not
                // cleared, but the reply target is.
                currentReplayInfo = null;
                doRequest();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(DynamicCommentActivity.this, message);
            }
        });
    }

    private void doRequest() {
        loadingDlg.show();
        ApiCore.getInstance().listComments(dynamicID, new ActionCallbackListener<List<DynamicCommentBean>>() {
            @Override
            public void onSuccess(List<DynamicCommentBean> data) {
                // Replaces the whole list on every load, because comments are not paged.
                mListData.clear();
                mListData.addAll(data);
                mAdapter.resetData();
                loadingDlg.dismiss();
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the old list stays and no message is shown.
                loadingDlg.dismiss();
            }
        });
    }

    @Override
    public void onCommentClick(DynamicCommentBean bean) {
        currentReplayInfo = bean;
        etReply.setText("@" + bean.user_name);
    }
}
