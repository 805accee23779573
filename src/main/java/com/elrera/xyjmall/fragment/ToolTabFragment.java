/*
 * Shows three tool entries that share one click handler: one opens IntelligenceBossCardActivity,
 * one opens a merchant web page in WebViewActivity, and one only shows a toast.
 */
package com.elrera.xyjmall.fragment;

import android.content.Intent;
import android.view.View;

import com.base.library.core.AbstractBaseFragment;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.IntelligenceBossCardActivity;
import com.elrera.xyjmall.activity.WebViewActivity;

public class ToolTabFragment extends AbstractBaseFragment implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_tool_tab;
    }

    @Override
    protected void initView(View contentView) {
        contentView.findViewById(R.id.tv_tool1).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tool3).setOnClickListener(this);
        contentView.findViewById(R.id.tv_tool2).setOnClickListener(this);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        // Dispatch is by view id, and a click from any view other than these three does nothing.
        int id = v.getId();
        if (id == R.id.tv_tool3) {
            Intent smartIntent = new Intent(getContext(), IntelligenceBossCardActivity.class);
            startActivity(smartIntent);
        } else if (id == R.id.tv_tool2) {
            Intent intent2 = new Intent(getContext(), WebViewActivity.class);
            // Only the url extra is passed here, with no title extra, unlike the agreement pages
            // opened from the personal tab.
            intent2.putExtra("url", "http://m.mall.example/weixin/toMerchant?type=1");
            startActivity(intent2);
        } else if (id == R.id.tv_tool1) {
            CustomToast.showCustomToast(getContext(), "功能正在开发中，敬请期待...");
        }
    }
}
