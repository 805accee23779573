/*
 * Lets the user send a refund request for one order. initData reads the order from the intent
 * extra "orderbean", and initView fills a spinner with the reasons from a string-array resource.
 * The apply button sends the order id, the typed text and the chosen reason through ApiCore. The
 * reason starts at the first array entry and then follows the spinner, so a request carries a
 * reason even if the user never opens the list.
 */
package com.elrera.xyjmall.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.base.frame.net.ActionCallbackListener;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.utils.SizeUtils;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.core.ApiCore;

/**
 * 申请退款
 */
public class ReturnGoodActivity extends AbstractBaseToolbarCoreActivity {

    /**
     * Holds the reason's text, not its position in the array, and that text is what gets sent.
     */
    private String reason;
    private EditText etContent;
    private OrderBean orderBean;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_return_good;
    }

    @Override
    protected String getToolbarTitle() {
        return "申请退款";
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected void initView() {
        Spinner spinReason = (Spinner) findViewById(R.id.spinner_simple);
        final String[] items = getResources().getStringArray(R.array.return_reason);
        // Set before the listener is attached, so a submit made before any selection event still
        // has a value; the array must not be empty or this throws.
        reason = items[0];
        ArrayAdapter<String> reasonAdapter = new ArrayAdapter<>(this,
                R.layout.item_spin_return_reason,
                items);
        reasonAdapter.setDropDownViewResource(R.layout.item_spin_return_reason);
        spinReason.setAdapter(reasonAdapter);
        // Places the drop-down 40dp below the spinner, converted to pixels for the screen density.
        spinReason.setDropDownVerticalOffset(SizeUtils.dp2px(40));
        spinReason.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                reason =items[pos];
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        findViewById(R.id.st_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyReturn();
            }
        });
        etContent = (EditText) findViewById(R.id.et_content);
    }

    private void applyReturn(){
        // The id is made a string by joining it to an empty string; the typed text is sent as it
        // stands, even when empty.
        ApiCore.getInstance().returnOrder(""+orderBean.id,
                etContent.getEditableText().toString(),reason,
                new ActionCallbackListener<Void>() {
            @Override
            public void onSuccess(Void data) {
                // The screen closes only on success, telling the order list to reload; on failure it
                // stays open with the text kept, so the user can submit again.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int ret, String msg) {
                CustomToast.showCustomErrorToast(ReturnGoodActivity.this,msg);
            }
        });
    }

    @Override
    protected void initData() {
        // The starting intent must carry the order under this key, since applyReturn reads its id
        // with no check.
        orderBean = getIntent().getParcelableExtra("orderbean");
    }

    @Override
    protected void dealloc() {

    }
}
