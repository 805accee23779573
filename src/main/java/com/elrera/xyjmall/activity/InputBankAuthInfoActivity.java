/*
 * Collects bank card number, bank name, reserved phone and withdrawal password, then submits them
 * with the identity data passed in the "human" extra. A submit uploads the live photo and the ID
 * photo in parallel. count tracks the outstanding uploads and submitCount tags each callback with
 * its submit. Only when both uploads of the latest submit succeed does startAuth send everything
 * in one saveAuthInfo call. Success marks the held login user as authenticated and moves on to
 * CompanyAuthActivity.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.HumanAuthInfo;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;

/**
 * 输入银行信息
 */
public class InputBankAuthInfoActivity extends AbstractBaseToolbarCoreActivity {

    private HumanAuthInfo humanAuthInfo;
    private String bankCode;
    private String bankName;
    private String phone;
    private String password;
    private EditText etBankCode;
    private EditText etBankName;
    private EditText etPhone;
    private EditText etPassword;
    private LoadingDlg loadingDlg;

    /**
     * Uploads still pending for the current submit. It is reset to 2 on each submit, and startAuth
     * runs when it reaches 0.
     */
    private int count = 2;
    /**
     * Counts the submits. An upload answer counts only for the submit that started it.
     */
    private int submitCount = 0;
    /**
     * URLs of the uploaded pictures, kept apart from the "human" extra, whose local paths are
     * uploaded again on every submit.
     */
    private String liveImageUrl;
    private String idImageUrl;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_input_bank_auth_info;
    }

    @Override
    protected String getToolbarTitle() {
        return "绑定银行卡信息";
    }

    @Override
    protected void initView() {
        loadingDlg = new LoadingDlg(this, -1);
        initBankAuth();
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {

    }

    private void initBankAuth() {
        etBankCode = (EditText) findViewById(R.id.et_bank_code);
        etBankName = (EditText) findViewById(R.id.et_bank_name);
        etPhone = (EditText) findViewById(R.id.et_phone);
        etPassword = (EditText) findViewById(R.id.et_password);
        findViewById(R.id.scan_name).setOnClickListener(this);
        findViewById(R.id.st_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startBankAuth();
            }
        });
    }

    private void startBankAuth() {
        bankName = etBankName.getEditableText().toString();
        bankCode = etBankCode.getEditableText().toString();
        phone = etPhone.getEditableText().toString();
        password = etPassword.getEditableText().toString();
        // Checks run in this order and stop at the first empty field, so only one toast shows.
        // Nothing is trimmed, so a field of spaces passes.
        if (bankCode.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入银行卡号");
            return;
        }
        if (bankName.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入银行名称");
            return;
        }
        if (phone.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入银行预留手机号码");
            return;
        }
        if (password.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入商城提现密码");
            return;
        }

        // Stays up through both uploads and the save; each failure path and the save's success
        // dismiss it.
        loadingDlg.show();

        // Read again on each submit, so the upload paths and identity fields come from the
        // launching intent.
        humanAuthInfo = getIntent().getParcelableExtra("human");

        // 两张图片都上传成功后再提交认证
        count = 2;
        // Incremented before the uploads so they capture the new value. A retry after a failure
        // moves it from 1 to 2, and late answers tagged 1 are then dropped.
        submitCount++;
        uploadImage(0, humanAuthInfo.liveImage);
        uploadImage(1, humanAuthInfo.idImage);
    }

    /**
     * On success the returned URL is kept. On failure count is not decremented, so startAuth never
     * runs for that attempt, and each failed upload shows its own toast. Answers to the uploads of
     * an earlier submit are ignored.
     */
    private void uploadImage(final int type, String filePath) {
        // Snapshot of submitCount at call time; each callback compares it with the live field.
        final int submit = submitCount;
        ApiCore.getInstance().UploadImage(filePath, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (submit != submitCount) {
                    return;
                }
                count--;
                // Type 0 fills liveImageUrl and type 1 fills idImageUrl, so the two uploads may
                // finish in either order.
                if (type == 0) {
                    liveImageUrl = data;
                } else if (type == 1) {
                    idImageUrl = data;
                }

                if (count == 0) {
                    startAuth();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (submit != submitCount) {
                    return;
                }
                CustomToast.showCustomErrorToast(InputBankAuthInfoActivity.this, errorMessage);
                // The other upload of this submit may still succeed later, but that only takes
                // count from 2 to 1, so startAuth does not run for this attempt.
                loadingDlg.dismiss();
            }
        });
    }

    private void startAuth() {
        // Arguments are positional, so their order must match saveAuthInfo. Sex is sent as "0" for
        // 男 and as "1" for any other value.
        ApiCore.getInstance().saveAuthInfo(humanAuthInfo.idCardName, humanAuthInfo.idNum, humanAuthInfo.issuingAuthority, liveImageUrl,
                bankName, humanAuthInfo.tradeNo, humanAuthInfo.expiryDate, humanAuthInfo.nation, humanAuthInfo.sex.equals("男") ? "0" : "1",
                bankCode, phone, "0", idImageUrl, password, new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // The server has marked the user verified; the held login says so too.
                        AccountBean user = AppGlobalConfig.getInstance().getLoginInfoBean().user;
                        // The login bean may carry no user object; in that case the flag is
                        // skipped and only navigation happens.
                        if (user != null) {
                            user.authentication = "T";
                        }
                        // The screen finishes after starting the next one, so going back does not
                        // return to this form.
                        Intent intent = new Intent(InputBankAuthInfoActivity.this, CompanyAuthActivity.class);
                        startActivity(intent);
                        finish();
                        loadingDlg.dismiss();
                    }

                    @Override
                    public void onFailure(int errorCode, String errorMessage) {
                        CustomToast.showCustomErrorToast(InputBankAuthInfoActivity.this, errorMessage);
                        loadingDlg.dismiss();
                    }
                });
    }
}
