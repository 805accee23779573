/*
 * Shows the signed-in user's avatar, nickname, verification state and withdrawable balance. It
 * uses the stored login info, and the balance comes from one profit request. The cash button opens
 * the settlement screen with whatever balance was last loaded. That balance is 0 until the request
 * succeeds, and nothing is shown or requested without login info and a user record.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.squareup.picasso.Picasso;

public class PersonInfoActivity extends AbstractBaseToolbarCoreActivity {
    private TextView tvMoney;
    /**
     * Starts at 0 and is set only by a successful profit response; the cash button forwards it as
     * the "balance" extra.
     */
    private float balance;

    @Override
    protected void initView() {
        tvMoney = (TextView)findViewById(R.id.tv_money);
        findViewById(R.id.st_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(PersonInfoActivity.this, SettlementCenterActivity.class);
                intent.putExtra("balance", balance);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        ImageView ivPerson = (ImageView)findViewById(R.id.iv_person);
        TextView tvName = (TextView)findViewById(R.id.tv_name);
        TextView tvAuth = (TextView)findViewById(R.id.tv_auth);
        LoginInfoBean infoBean = AppGlobalConfig.getInstance().getLoginInfoBean();
        // Both the profit request and the profile fields need login info and its user record;
        // otherwise the screen keeps its layout defaults.
        if (infoBean != null && infoBean.user != null) {
            ApiCore.getInstance().myProfit(infoBean.name, "0", new ActionCallbackListener<ShopProfitBean>() {
                @Override
                public void onSuccess(ShopProfitBean data) {
                    // The amount and its caption are split across two lines of the same view.
                    tvMoney.setText(data.balance + "\n可提现资金");
                    balance = data.balance;
                }

                // A failure leaves both the text and the stored balance as they were, with no
                // message.
                @Override
                public void onFailure(int errorEvent, String message) {

                }
            });

            // Nickname and verification text are set only when an avatar address exists, alongside
            // loading the image.
            if (infoBean.user.headimgurl != null) {
                Picasso.with(this).load(infoBean.user.headimgurl).into(ivPerson);
                tvName.setText(infoBean.user.nickname);
                // Only the exact value "T" shows as verified; any other value shows as unverified.
                tvAuth.setText(infoBean.user.authentication.equals("T")?"已认证":"未认证");
            }
        }
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_person_info;
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected String getToolbarTitle() {
        return "个人信息";
    }


}
