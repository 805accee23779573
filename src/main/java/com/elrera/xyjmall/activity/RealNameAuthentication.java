/*
 * Guides the user through stepped real-name verification. At step 0 the user enters the ID card
 * name, number and validity date. At step 1 the user enters the bank card number, bank name,
 * reserved phone and withdrawal password. Step 2 only changes the step icons. Each "next" tap
 * checks the current step's fields and calls ApiCore, and only a successful response moves curStep
 * forward. updateStepDisplay redraws the icons and the visible panel from curStep. The scan button
 * in either panel offers album or camera; the chosen image is uploaded and its returned URL goes
 * to ID OCR or bank card OCR, depending on picTakeType, to fill the fields.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.BankOcrBean;
import com.elrera.xyjmall.bean.IdOcrBean;
import com.elrera.xyjmall.bean.SettingListBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.WXSelectPictureHelper;
import com.elrera.xyjmall.widget.SettingListPopu;

import java.util.ArrayList;
import java.util.List;

/**
 * The album or camera choice from the popup comes back through refushData.
 */
public class RealNameAuthentication extends AbstractBaseToolbarCoreActivity implements SettingListPopuListener {
    /**
     * The same helper instance starts the picture pick in refushData and reads the result in
     * onActivityResult.
     */
    private WXSelectPictureHelper selectPictureHelper = new WXSelectPictureHelper();

    /**
     * Each panel's fields are looked up inside that panel, because both panels contain a view with
     * the id scan_name.
     */
    private View idAuth;
    private View bankAuth;
    private ImageView ivBankCode;
    private ImageView ivFaceRead;
    private EditText etPersonName;
    private EditText etPersonCode;
    private EditText etValidate;
    private EditText etBankCode;
    private EditText etBankName;
    private EditText etPhone;
    private EditText etPassword;
    private LoadingDlg loadingDlg;

    /**
     * 0 sends an uploaded image to ID card OCR and 1 to bank card OCR. It becomes 1 when the ID
     * step succeeds, and nothing in this class sets it back to 0.
     */
    private int picTakeType = 0;
    /**
     * Step 2 is reached after a successful bank step; no panel is shown at that step.
     */
    private int curStep = 0; // 0. 登陆自己的身份证信息 1. 上传自己的银行卡
    /**
     * Null until an ID scan succeeds. After that, its nation and live image are sent with the ID
     * request.
     */
    private IdOcrBean idOcrBean = null;

    @Override
    protected String getToolbarTitle() {
        return "实名认证";
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_real_name_authentication;
    }

    @Override
    protected void initView() {
        idAuth = findViewById(R.id.id_auth);
        bankAuth = findViewById(R.id.bank_auth);
        ivBankCode = (ImageView) findViewById(R.id.iv_bank_code);
        ivFaceRead = (ImageView) findViewById(R.id.iv_face_read);

        findViewById(R.id.st_next).setOnClickListener(this);

        initIdAuth();
        initBankAuth();

        loadingDlg = new LoadingDlg(this, -1);
    }

    private void initIdAuth() {
        etPersonName = (EditText) idAuth.findViewById(R.id.et_name);
        etPersonCode = (EditText) idAuth.findViewById(R.id.et_code);
        etValidate = (EditText) idAuth.findViewById(R.id.et_valid_date);

        // Both panels' scan buttons share one id, so one onClick case handles both.
        idAuth.findViewById(R.id.scan_name).setOnClickListener(this);
    }

    private void initBankAuth() {
        etBankCode = (EditText) bankAuth.findViewById(R.id.et_bank_code);
        etBankName = (EditText) bankAuth.findViewById(R.id.et_bank_name);
        etPhone = (EditText) bankAuth.findViewById(R.id.et_phone);
        etPassword = (EditText) bankAuth.findViewById(R.id.et_password);

        bankAuth.findViewById(R.id.scan_name).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // At step 0 back closes the screen and consumes the key. Later steps go back one, redraw
        // and consume the key too.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (curStep == 0) {
                finish();
                return true;
            } else {
                // Example: going back from step 2 to step 1 shows the bank panel again and greys
                // the face icon; the entered values are kept.
                --curStep;
                // update UI
                updateStepDisplay();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scan_name: {
                getAddImg();
            }
            break;

            case R.id.st_next:
            {
                // At step 2 neither request is sent and the tap only redraws the screen.
                if (curStep == 0) {
                    startAuthIdCard();
                } else if (curStep == 1) {
                    startBankAuth();
                }

                // This redraw runs before the request answers, so it shows the unchanged step. The
                // success callback changes curStep and redraws again.
                updateStepDisplay();
                break;
            }
        }
    }

    private void updateStepDisplay() {
        // The bank icon is coloured from step 1 onward and the face icon only at step 2. Example:
        // at curStep 1 the screen shows bank_code, face_read_grey and only the bank panel.
        ivBankCode.setImageResource(curStep == 0 ? R.drawable.bank_code_grey : R.drawable.bank_code);
        ivFaceRead.setImageResource(curStep == 2 ? R.drawable.face_read : R.drawable.face_read_grey);

        idAuth.setVisibility(curStep == 0 ? View.VISIBLE : View.GONE);
        // At step 2 both panels are hidden.
        bankAuth.setVisibility(curStep == 1 ? View.VISIBLE : View.GONE);
    }

    private void startAuthIdCard() {
        // Text with only spaces counts as filled, because only empty strings are rejected below.
        String name = etPersonName.getEditableText().toString();
        String code = etPersonCode.getEditableText().toString();
        String date = etValidate.getEditableText().toString();

        if (name.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入身份证名称");
            return;
        }
        if (code.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入身份证号码");
            return;
        }
        if (date.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入身份证有效期");
            return;
        }

        loadingDlg.show();
        // Without a prior ID scan, the nation and live image arguments are null.
        ApiCore.getInstance().idCardAuth(
                name,
                code,
                null,
                date,
                idOcrBean != null ? idOcrBean.nation : null,
                idOcrBean != null ? idOcrBean.liveImage : null,
                new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Moving to step 1 also switches later scans to bank card OCR.
                        curStep = 1;
                        picTakeType = 1;
                        updateStepDisplay();
                        loadingDlg.dismiss();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        // On failure the step stays the same, so the user can edit the fields and
                        // tap next again.
                        CustomToast.showCustomErrorToast(RealNameAuthentication.this, message);
                        loadingDlg.dismiss();
                    }
                });
    }

    private void startBankAuth() {
        String bankName = etBankName.getEditableText().toString();
        String bankCode = etBankCode.getEditableText().toString();
        String phone = etPhone.getEditableText().toString();
        String password = etPassword.getEditableText().toString();

        // The card number is checked before the bank name, although the fields are read in the
        // other order.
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

        loadingDlg.show();
        ApiCore.getInstance().bankCardAuth(
                bankCode,
                bankName,
                phone,
                password,
                new ActionCallbackListener<Void>() {
                    @Override
                    public void onSuccess(Void data) {
                        // Reaching step 2 hides both panels and colours the face icon.
                        curStep = 2;
                        updateStepDisplay();
                        loadingDlg.dismiss();
                    }

                    @Override
                    public void onFailure(int errorEvent, String message) {
                        CustomToast.showCustomErrorToast(RealNameAuthentication.this, message);
                        loadingDlg.dismiss();
                    }
                });
    }

    private void getAddImg() {
        // The popup lists a title row with id -1, album with id 0 and camera with id 1, and is
        // shown with type 0, which refushData checks.
        SettingListPopu settingListPopu = new SettingListPopu(this,this);
        List<SettingListBean> items = new ArrayList<>();
        SettingListBean titleItem = new SettingListBean();
        titleItem.setValue("选择图片");
        titleItem.setId(-1);
        items.add(titleItem);
        SettingListBean albumItem = new SettingListBean();
        albumItem.setValue("相册");
        albumItem.setId(0);

        items.add(albumItem);
        SettingListBean cameraItem = new SettingListBean();
        cameraItem.setValue("相机");
        cameraItem.setId(1);
        items.add(cameraItem);
        settingListPopu.showPopu(getWindow().getDecorView(), items,0);
    }
    @Override
    public void refushData(SettingListBean data, int type) {
        // Only popup type 0 is handled; tapping the title row (id -1) does nothing.
        if (type == 0) {
            if (data.getId() == 0) {
                // 相册
                try {
                    // Errors starting the album or the camera are only printed, so the user gets
                    // no message.
                    selectPictureHelper.taskPicture(this, 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (data.getId() == 1) {
                // 拍照
                try {
                    selectPictureHelper.takePhotoStart(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed to the helper, which calls back with a camera path or
        // with the picked images.
        selectPictureHelper.onResult(requestCode, resultCode, data, new WXSelectPictureHelper.OnSelectPictureCallback() {
            @Override
            public void takePhotoCallback(String path) {
                //图片总地址
                uploadPic(path);
            }

            @Override
            public void takePictureCallback(String[] thumbImgs) {
                // Only the first picked image is uploaded. A null or empty selection uploads
                // nothing.
                if (thumbImgs != null && thumbImgs.length > 0) {
                    uploadPic(thumbImgs[0]);
                }
            }
        });
    }

    private void uploadPic(String imgPath) {
        loadingDlg.show();
        ApiCore.getInstance().UploadImage(imgPath, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The dialog is closed here because each OCR branch opens it again for its own
                // request.
                loadingDlg.dismiss();
                processOcrImage(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(RealNameAuthentication.this, message);
            }
        });
    }

    private void processOcrImage(String url) {
        // A picTakeType other than 0 or 1 would skip OCR, leaving the uploaded URL unused.
        if (picTakeType == 0) {
            loadingDlg.show();
            ApiCore.getInstance().idOcr(url, "URL", "0", new ActionCallbackListener<IdOcrBean>() {
                @Override
                public void onSuccess(IdOcrBean data) {
                    // ID OCR fills only the name and number; the validity date must still be typed
                    // by hand.
                    etPersonName.setText(data.name);
                    etPersonCode.setText(data.cardNum);
                    idOcrBean = data;

                    loadingDlg.dismiss();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomErrorToast(RealNameAuthentication.this, message);
                    loadingDlg.dismiss();
                }
            });
        } else if (picTakeType == 1) {
            loadingDlg.show();
            ApiCore.getInstance().bankcardOCR(url, "URL", new ActionCallbackListener<BankOcrBean>() {
                @Override
                public void onSuccess(BankOcrBean data) {
                    // Bank OCR fills the card number and bank name; the phone and password must
                    // still be typed.
                    etBankCode.setText(data.cardNum);
                    etBankName.setText(data.cardName);

                    loadingDlg.dismiss();
                }

                @Override
                public void onFailure(int errorEvent, String message) {
                    CustomToast.showCustomErrorToast(RealNameAuthentication.this, message);
                    loadingDlg.dismiss();
                }
            });
        }
    }
}
