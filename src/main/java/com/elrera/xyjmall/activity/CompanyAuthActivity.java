/*
 * Verifies a company by its business license. The user opens a picker popup from the scan button
 * or the license image and chooses the album or the camera. The chosen photo is uploaded, shown in
 * the preview, and sent for OCR, which fills the form fields. On submit, every text field must be
 * non-empty. The fields are then sent together with imagePath, the uploaded image URL that links
 * the upload step to the submit step.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.SettingListPopuListener;
import com.elrera.xyjmall.bean.CompanyBean;
import com.elrera.xyjmall.bean.SettingListBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.util.WXSelectPictureHelper;
import com.elrera.xyjmall.widget.SettingListPopu;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Describe:   "营业执照认证界面"
 */

public class CompanyAuthActivity extends AbstractBaseCoreActivity implements SettingListPopuListener {

    /**
     * One instance both starts the album or camera request in refushData and reads its outcome in
     * onActivityResult.
     */
    private WXSelectPictureHelper       selectPictureHelper = new WXSelectPictureHelper();

    private EditText                    etName;
    private EditText                    etLegalName;
    private EditText                    etAddress;
    private EditText                    etStartTime;
    private EditText                    etEndTime;
    private EditText                    etRange;
    private ImageView                   ivOcr;
    private EditText                    etCode;

    private LoadingDlg loadingDlg;

    /**
     * Server URL from the last successful upload. It stays null until then and is passed to
     * invokeFactorVerify as it is, because submitting does not check it.
     */
    private String imagePath;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_company_auth;
    }

    @Override
    protected String getToolbarTitle() {
        return "营业执照认证";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView() {
        // One dialog is shared by submitting and uploading; each request shows it and dismisses it
        // in both of its callbacks.
        loadingDlg = new LoadingDlg(this, -1);

        etName = (EditText)findViewById(R.id.et_company_name);
        etLegalName = (EditText)findViewById(R.id.et_faren);
        etAddress = (EditText)findViewById(R.id.et_reg_address);
        etStartTime = (EditText)findViewById(R.id.et_starttime);
        etEndTime = (EditText)findViewById(R.id.et_endtime);
        etRange = (EditText)findViewById(R.id.et_range);
        ivOcr = (ImageView)findViewById(R.id.iv_yingyezhizhao);
        etCode = (EditText)findViewById(R.id.et_code);
        findViewById(R.id.st_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startAuth();
            }
        });
        // The scan button and the license image both open the same picker popup.
        findViewById(R.id.scan_name).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAddImg();
            }
        });
        findViewById(R.id.iv_yingyezhizhao).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getAddImg();
            }
        });
    }

    /**
     * Checks stop at the first empty field and show one toast for it. The text is not trimmed, so
     * a field holding only spaces passes.
     */
    private void startAuth() {
        String name = etName.getEditableText().toString();
        String legalName = etLegalName.getEditableText().toString();
        String address = etAddress.getEditableText().toString();
        String startTime = etStartTime.getEditableText().toString();
        String endTime = etEndTime.getEditableText().toString();
        String range = etRange.getEditableText().toString();
        String code = etCode.getEditableText().toString();

        if (code.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入纳税人识别码");
            return;
        }

        if (name.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入公司名称");
            return;
        }

        if (legalName.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入法人姓名");
            return;
        }

        if (address.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入注册地址");
            return;
        }

        if (startTime.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入起始时间");
            return;
        }

        if (endTime.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入截止时间");
            return;
        }

        if (range.isEmpty()) {
            CustomToast.showCustomToast(this, "请输入经营范围");
            return;
        }

        // The dialog is shown only after every check passes, so a rejected form never leaves it
        // open.
        loadingDlg.show();

        ApiCore.getInstance().invokeFactorVerify(code, name, legalName, address, startTime, endTime, range, imagePath, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                CustomToast.showCustomToast(CompanyAuthActivity.this, "认证成功");

                Intent intent = new Intent(CompanyAuthActivity.this, MainActivity.class);
                // CLEAR_TOP finishes any activities above an existing MainActivity in the back
                // stack, including this screen, instead of stacking a new copy on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                CustomToast.showCustomErrorToast(CompanyAuthActivity.this, message);
                loadingDlg.dismiss();
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    /**
     * Builds the picker rows. The id -1 row only labels the list, because refushData acts on ids 0
     * and 1 alone.
     */
    private void getAddImg() {
        SettingListPopu popu = new SettingListPopu(this, this);

        List<SettingListBean> list = new ArrayList<>();
        SettingListBean bean = new SettingListBean();
        bean.setValue("选择图片");
        bean.setId(-1);
        list.add(bean);
        SettingListBean bean2 = new SettingListBean();
        bean2.setValue("相册");
        bean2.setId(0);
        list.add(bean2);
        SettingListBean bean3 = new SettingListBean();
        bean3.setValue("相机");
        bean3.setId(1);
        list.add(bean3);
        popu.showPopu(getWindow().getDecorView(), list, 0);
    }

    @Override
    public void refushData(SettingListBean bean, int position) {
        // Id 0 opens the album for one picture and id 1 opens the camera. Exceptions are only
        // printed, so a failed start gives the user no message.
        if (position == 0) {
            if (bean.getId() == 0) {
                try {
                    selectPictureHelper.taskPicture(this, 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (bean.getId() == 1) {
                try {
                    selectPictureHelper.takePhotoStart(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Passes every result to the helper, which calls back with one path for a camera shot or an
     * array for album picks.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        selectPictureHelper.onResult(requestCode, resultCode, data, new WXSelectPictureHelper.OnSelectPictureCallback() {
            @Override
            public void takePhotoCallback(String path) {
                uploadPic(path);
            }

            @Override
            public void takePictureCallback(String[] paths) {
                // A null or empty array is ignored, and from several paths only the first is
                // uploaded.
                if (paths != null && paths.length > 0) {
                    uploadPic(paths[0]);
                }
            }
        });
    }

    /**
     * 《照片上传到服务器》
     *
     * @param url 图片的地址
     */
    private void uploadPic(String url) {
        // After a successful upload the dialog is dismissed before OCR starts, so recognition runs
        // without it. imagePath is set before OCR, so it is kept even if OCR fails.
        loadingDlg.show();
        ApiCore.getInstance().UploadImage(url, new ActionCallbackListener<String>() {
            @Override
            public void onSuccess(String data) {
                loadingDlg.dismiss();
                imagePath = data;
                processOcrImage(data);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(CompanyAuthActivity.this, message);
            }
        });
    }

    /**
     * 处理ocr图片识别
     */
    private void processOcrImage(String path) {

        // Loads the uploaded image URL into the license preview.
        Picasso.with(this)
                .load(path)
                .into(ivOcr);

        // The OCR call gets the server URL, not the local file. On success it overwrites all seven
        // fields, replacing anything the user typed.
        ApiCore.getInstance().businessLicenseOCR(path, "URL", new ActionCallbackListener<CompanyBean>() {
            @Override
            public void onSuccess(CompanyBean companyBean) {
                etCode.setText(companyBean.socialCreditCode);
                etAddress.setText(companyBean.regAddress);
                etEndTime.setText(companyBean.toTime);
                etStartTime.setText(companyBean.fromTime);
                etLegalName.setText(companyBean.legalName);
                etName.setText(companyBean.companyName);
                etRange.setText(companyBean.businessScope);
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                // On failure the fields keep their current text and the user can fill them by
                // hand.
                CustomToast.showCustomErrorToast(CompanyAuthActivity.this, message);
            }
        });
    }
}
