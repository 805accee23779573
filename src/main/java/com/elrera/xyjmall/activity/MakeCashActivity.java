/*
 * Withdraws money for the target named by the "target_id" and "target_type" extras. initData loads
 * the withdrawable balance through myProfit into shopProfitBean. The cash-all view copies that
 * balance into the input. makeCash checks the amount against the balance before calling makeCash
 * on the server, then lowers the local balance.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.core.ApiCore;

/**
 * 提现
 */
public class MakeCashActivity extends AbstractBaseToolbarCoreActivity {
    private String targetId;
    private String targetType;
    private TextView tvCashCount;
    private EditText etCash;
    /**
     * Null until myProfit succeeds, and left null if it fails, so the cash-all click does nothing
     * then.
     */
    private ShopProfitBean shopProfitBean;
    private LoadingDlg loadingDlg;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_make_cash;
    }

    @Override
    protected String getToolbarTitle() {
        return "提现";
    }

    @Override
    protected void initView() {
        loadingDlg = new LoadingDlg(this, -1);
        targetId = getIntent().getStringExtra("target_id");
        targetType = getIntent().getStringExtra("target_type");
        tvCashCount = (TextView) findViewById(R.id.tv_cash_count);
        etCash = (EditText) findViewById(R.id.et_make_cash);
        findViewById(R.id.st_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                makeCash();
            }
        });

        findViewById(R.id.tv_cash_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (shopProfitBean != null) {
                    // Prepending "" turns the float into text, so 12.5 becomes "12.5".
                    etCash.setText("" + shopProfitBean.balance);
                }
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {
        loadingDlg.show();
        ApiCore.getInstance().myProfit(targetId, targetType, new ActionCallbackListener<ShopProfitBean>() {
            @Override
            public void onSuccess(ShopProfitBean data) {
                loadingDlg.dismiss();
                shopProfitBean = data;
                tvCashCount.setText("可提现资金: " + data.balance + "元");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // Failure shows nothing and leaves shopProfitBean null.
                loadingDlg.dismiss();
            }
        });
    }

    private void makeCash() {
        // Kept as the raw string so the server gets exactly what was typed; it is parsed
        // separately for the check and for the local update.
        final String money = etCash.getEditableText().toString();
        try {
            // With a balance of 100, "120" shows 余额不足, while "abc" or an empty field shows
            // 请输入正确的金额. If the balance never loaded, the null shopProfitBean also lands in the
            // catch with that same toast. Zero and negative amounts pass this check.
            if (Float.valueOf(money) > shopProfitBean.balance) {
                CustomToast.showCustomToast(this, "余额不足");
                return;
            }
        } catch (Exception e) {
            CustomToast.showCustomToast(this, "请输入正确的金额");
            return;
        }

        loadingDlg.show();
        ApiCore.getInstance().makeCash(targetId, targetType, money, new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                loadingDlg.dismiss();
                // The balance is lowered locally rather than fetched again: 100 minus "30" gives
                // 70.0.
                shopProfitBean.balance = shopProfitBean.balance - Float.valueOf(money);
                tvCashCount.setText("可提现资金:" + shopProfitBean.balance + "元");
                CustomToast.showCustomToast(MakeCashActivity.this, "提现成功");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(MakeCashActivity.this, errorMessage);
            }
        });
    }
}
