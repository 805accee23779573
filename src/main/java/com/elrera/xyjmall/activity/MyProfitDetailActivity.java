/*
 * Shows a target's withdrawable balance, taken from the "profit" extra, above a list of income and
 * expense rows fetched by myProfitList. The cash button hands the same target_id and target_type
 * on to MakeCashActivity. A DialogInput wired to makeCash runs the same check-and-withdraw flow in
 * place and lowers the shown balance on success.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.base.library.widget.LoadingDlg;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.adapter.CashItemAdapter;
import com.elrera.xyjmall.bean.DetailIncomeBean;
import com.elrera.xyjmall.bean.ShopProfitBean;
import com.elrera.xyjmall.core.ApiCore;
import com.elrera.xyjmall.widget.DialogInput;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收益详情
 */
public class MyProfitDetailActivity extends AbstractBaseToolbarCoreActivity {
    private ShopProfitBean shopProfitBean;
    private TextView tvRecv;
    private CashItemAdapter mAdapter;
    /**
     * Shared by reference with mAdapter, so it is changed in place and not reassigned here.
     */
    private List<DetailIncomeBean> mListData = new ArrayList<>();
    private DialogInput dialogInput;
    private LoadingDlg loadingDlg;
    private String targetId;
    private String targetType;

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_my_profit_detail;
    }

    @Override
    protected String getToolbarTitle() {
        return "收支明细";
    }

    @Override
    protected void initView() {
        tvRecv = (TextView) findViewById(R.id.tv_money);
        loadingDlg = new LoadingDlg(this, -1);
        dialogInput = new DialogInput(this);
        dialogInput.setTitle("提现金额").setDialogListener(new DialogInput.onEnsureDialogListener() {
            @Override
            public void onEnsure(String inputString) {
                // Gets the raw dialog text; makeCash does all parsing and checks.
                makeCash(inputString);
            }

            @Override
            public void onCancel() {

            }
        }).setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL).setHint("请输入提现金额");
        findViewById(R.id.st_cash).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads targetId and targetType at click time, after initData has set them.
                Intent intent = new Intent(MyProfitDetailActivity.this, MakeCashActivity.class);
                intent.putExtra("target_id", targetId);
                intent.putExtra("target_type", targetType);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {
        shopProfitBean = getIntent().getParcelableExtra("profit");
        // Needs the "profit" extra. A balance of 88.5 shows as "88.5" with 可提现资金 on the next line.
        tvRecv.setText(shopProfitBean.balance + "\n可提现资金");

        mAdapter = new CashItemAdapter(this, R.layout.item_income_detail, mListData);
        ListView listDetail = (ListView) findViewById(R.id.list_detail);
        listDetail.setAdapter(mAdapter);
        // Must be read before doRequest below, which sends them with the list request.
        targetId = getIntent().getStringExtra("target_id");
        targetType = getIntent().getStringExtra("target_type");

        doRequest();
    }

    private void doRequest() {
        loadingDlg.show();
        ApiCore.getInstance().myProfitList(targetId, targetType, new ActionCallbackListener<List<DetailIncomeBean>>() {
            @Override
            public void onSuccess(List<DetailIncomeBean> data) {
                // Rows are replaced, not appended, so a repeat call does not duplicate them.
                mListData.clear();
                mListData.addAll(data);
                // Notify after the in-place change so the ListView redraws.
                mAdapter.notifyDataSetChanged();
                loadingDlg.dismiss();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the list keeps whatever rows it had.
                loadingDlg.dismiss();
            }
        });
    }

    private void makeCash(final String money) {
        try {
            // Same rule as MakeCashActivity. With a balance of 50, "60" shows 余额不足 and "x" shows
            // 请输入正确的金额; any amount up to the balance, including 0 or a negative, goes on.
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
                // The balance is lowered locally and the header redrawn: 50 minus "20" gives 30.0.
                // The list is not fetched again.
                shopProfitBean.balance = shopProfitBean.balance - Float.valueOf(money);
                tvRecv.setText(shopProfitBean.balance + "\n可提现资金");
                CustomToast.showCustomToast(MyProfitDetailActivity.this, "提现成功");
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                loadingDlg.dismiss();
                CustomToast.showCustomErrorToast(MyProfitDetailActivity.this, errorMessage);
            }
        });
    }
}
