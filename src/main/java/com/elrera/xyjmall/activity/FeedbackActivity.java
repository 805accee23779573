/*
 * Collects a feedback text, a phone number and an optional email and sends them to the server. The
 * screen closes only after the server reports success.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.EditText;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.core.ApiCore;

public class FeedbackActivity extends AbstractBaseToolbarCoreActivity{


    private EditText etFeed,etPhone,etEmail;
    @Override
    protected int getLayoutResId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String getToolbarTitle() {
        return "意见反馈";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        etFeed = (EditText) findViewById(R.id.et_feedback);
        etPhone = (EditText)findViewById(R.id.et_phone);
        etEmail = (EditText)findViewById(R.id.et_email);
        findViewById(R.id.st_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submit();
            }
        });
    }

    @Override
    protected void initData() {

    }

    /**
     * Feedback and phone must both be non-empty, while the email may be empty. If either required
     * field is empty, a toast is shown and no request is sent.
     */
    private void submit(){
        String feed= etFeed.getEditableText().toString();
        String phone = etPhone.getEditableText().toString();
        String email = etEmail.getEditableText().toString();
        if(feed.isEmpty() || phone.isEmpty()){
            CustomToast.showCustomToast(this,"意见或联系方式不能为空");
        }else{
            ApiCore.getInstance().addFeedBack(feed, phone, email, new ActionCallbackListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    CustomToast.showCustomToast(FeedbackActivity.this,"提交成功");
                    // The screen closes only on success; on failure it stays open with the typed
                    // text and shows the server's message, so the user can submit again.
                    finish();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomToast(FeedbackActivity.this,message);
                }
            });
        }
    }

    @Override
    protected void dealloc() {

    }
}
