/*
 * Form that adds a card with a title and a content link. The save button calls add, which rejects
 * an empty field with a prompt, shows a loading dialog and sends both values through addBossCard.
 * On success it sets BossCardEditActivity.NEED_REFRESH so the edit screen reloads the next time it
 * resumes, then closes this screen.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.EditText;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.core.ApiCore;

public class BossCardAddActivity extends AbstractBaseToolbarCoreActivity {

    private EditText etTitle;
    private EditText etUrl;

    private LoadingDlg loadingDlg;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_boss_card_add;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected String getToolbarTitle() {
        return "自定义编辑";
    }

    @Override
    protected void initView() {
        this.etTitle = findViewById(R.id.et_title);
        this.etUrl = findViewById(R.id.et_content);
        // Created once here and reused for every save attempt.
        this.loadingDlg = new LoadingDlg(this, -1);
        findViewById(R.id.st_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                add();
            }
        });
    }

    /**
     * Only an empty string is rejected; the text is not trimmed before the check or before it is
     * sent.
     */
    private void add() {
        String title = etTitle.getEditableText().toString();
        String url = etUrl.getEditableText().toString();
        if (title.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入标题");
            return;
        }
        if (url.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入内容链接");
            return;
        }
        loadingDlg.show();
        ApiCore.getInstance().addBossCard(title, url, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The flag is set before finish, so it is already true when the edit screen's
                // onResume runs after this screen closes.
                BossCardEditActivity.NEED_REFRESH = true;
                finish();
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the screen stays open with the entered text, so the user can retry.
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(BossCardAddActivity.this, message);
            }
        });
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void dealloc() {

    }
}
