/*
 * Edits a shop's name and notice. The shop comes in as the "shop" Parcelable extra; the save
 * button reads both text fields, checks that neither is empty and sends them with the shop's id
 * through ApiCore.shopEdit. A loading dialog covers the request, a toast reports the outcome, and
 * the screen stays open either way.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.EditText;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ShopBean;
import com.elrera.xyjmall.core.ApiCore;

public class ShopEditActivity extends AbstractBaseToolbarCoreActivity {
    private EditText etShopName;
    private EditText etShopNotice;
    private LoadingDlg loadingDlg;
    private ShopBean shopBean;

    @Override
    protected void initView() {
        loadingDlg=new LoadingDlg(this,-1);
    }

    @Override
    protected void initData() {
        // The "shop" extra must be present, because save reads shopBean.id when it builds the
        // request.
        shopBean=getIntent().getParcelableExtra("shop");

        findViewById(R.id.st_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                save();
            }
        });
        etShopName=findViewById(R.id.et_shop_name);
        etShopNotice=findViewById(R.id.et_shop_notice);
    }
    private void save(){
        String shopName=etShopName.getEditableText().toString();
        String shopNotice=etShopNotice.getEditableText().toString();
        // The checks run in order, so when both fields are empty only the name prompt appears.
        // isEmpty does not trim, so text made only of spaces passes.
        if(shopName.isEmpty()){
            CustomToast.showCustomToast(this,"请输入店铺名称");
            return;
        }
        if(shopNotice.isEmpty()){
            CustomToast.showCustomToast(this,"请输入店铺公告");
            return;
        }
        // Both callbacks dismiss the dialog, so it closes on success and on failure alike.
        loadingDlg.show();
        ApiCore.getInstance().shopEdit(shopBean.id,shopName,shopNotice,null,null, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                // After success the fields keep what was typed, so a second tap on save sends the
                // same values again.
                CustomToast.showCustomToast(ShopEditActivity.this,"编辑成功");
            }

            @Override
            public void onFailure(int errorEvent, String message) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(ShopEditActivity.this,message);
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_add_shop;
    }

    @Override
    protected String getToolbarTitle() {
        return "店铺编辑";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }
}
