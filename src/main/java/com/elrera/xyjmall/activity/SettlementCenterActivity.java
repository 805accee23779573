/*
 * Shows the balance passed in the intent and leads to the withdrawal and transaction-history
 * screens. The three clickable views share onClick. The cash button opens MakeCashActivity with
 * the logged-in user's name as target and type "0". Each detail link opens TradeDetailActivity
 * with trade_type 0 for income and expense or 1 for withdrawals, plus a matching title.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.utils.AppGlobalConfig;

/**
 * 结算中心
 */
public class SettlementCenterActivity extends AbstractBaseToolbarCoreActivity {

    private TextView tvMoney;
    /**
     * Defaults to 0 when the caller passes no balance extra.
     */
    private float balance=0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_settlement_center;
    }

    @Override
    protected String getToolbarTitle() {
        return "结算中心";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        tvMoney = (TextView) findViewById(R.id.tv_money);
        balance = getIntent().getFloatExtra("balance",0);
        // Printed in Float's default string form, e.g. 12.5 shows as "¥ 12.5" rather than 12.50.
        tvMoney.setText("¥ " + balance);
        findViewById(R.id.tv_recv_detail).setOnClickListener(this);
        findViewById(R.id.tv_cash_detail).setOnClickListener(this);
        findViewById(R.id.st_cash).setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, then this screen routes it.
        super.onClick(v);
        int resid = v.getId();
        if(resid == R.id.st_cash){
            Intent intent = new Intent(this,MakeCashActivity.class);
            intent.putExtra("target_id",AppGlobalConfig.getInstance().getLoginInfoBean().name);
            intent.putExtra("target_type","0");
            startActivity(intent);
        }else {
            Intent intent = new Intent(this,TradeDetailActivity.class);
            if(resid == R.id.tv_recv_detail){
                intent.putExtra("trade_type",0);
                intent.putExtra("title", "收支明细");
            }else  if(resid == R.id.tv_cash_detail){
                intent.putExtra("trade_type",1);
                intent.putExtra("title", "提现明细");
            }
            startActivity(intent);
        }

    }

    @Override
    protected void dealloc() {

    }
}
