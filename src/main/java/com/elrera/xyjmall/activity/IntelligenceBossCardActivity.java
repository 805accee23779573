/*
 * Shows the smart BOSS card screen with a custom toolbar layout. The toolbar's right-hand text
 * becomes a 管理 button that opens BossCardEditActivity for logged-in users.
 */
package com.elrera.xyjmall.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.widget.CustomToast;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.utils.AppGlobalConfig;

/**
 * 智能BOSS卡
 * <p>
 * 右上角“管理”按钮，点击后跳转boss卡编辑界面
 */
public class IntelligenceBossCardActivity extends AbstractBaseToolbarCoreActivity {

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return true;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_intelligence_boss_card;
    }

    @Override
    protected String getToolbarTitle() {
        return "智能BOSS卡";
    }

    @Override
    protected void initView() {
        // Found inside the toolbar, so the id must exist in navigation_toolbar_style1, which
        // getNavToolbarLayoutResId returns.
        TextView textView = (TextView) getToolbar().findViewById(R.id.nav_right_text);
        textView.setText("管理");
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No login bean means not logged in: a toast is shown and the editor is not
                // opened.
                if (AppGlobalConfig.getInstance().getLoginInfoBean() == null) {
                    CustomToast.showCustomToast(IntelligenceBossCardActivity.this, "请先登录");
                    return;
                }
                Intent intent = new Intent(IntelligenceBossCardActivity.this, BossCardEditActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void dealloc() {

    }

    @Override
    protected void initData() {

    }

    /**
     * Overrides the base toolbar layout so the right-hand text view is available.
     */
    @Override
    protected int getNavToolbarLayoutResId() {
        return R.layout.navigation_toolbar_style1;
    }
}
