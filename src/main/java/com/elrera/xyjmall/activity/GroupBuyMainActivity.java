/*
 * Hosts the group-buy section as a two-tab screen with the toolbar hidden: a home tab holding
 * GroupBuyMainFragment and a "mine" tab holding GroupBuyMineFragment. initView first prepares the
 * MyFragmentTabHost found under the activity_main view, bound to the support fragment manager and
 * android.R.id.tabcontent. Only after that does it add the tabs, each with an indicator inflated
 * from tab_customtab showing an icon and a title.
 */
package com.elrera.xyjmall.activity;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.base.frame.log.LogUtil;
import com.base.library.core.AbstractBaseToolbarMainCoreActivity;
import com.base.library.widget.MyFragmentTabHost;
import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.GroupBuyMainFragment;
import com.elrera.xyjmall.fragment.GroupBuyMineFragment;

public class GroupBuyMainActivity extends AbstractBaseToolbarMainCoreActivity {

    /**
     * The log tag is built from MainActivity's class, so messages from here carry that tag.
     */
    private static final String LOGTAG = LogUtil.makeLogTag(MainActivity.class);
    private MyFragmentTabHost mTabHost = null;

    @Override
    protected void initView() {
        setToolbarHide(true);

        // The change listener is empty, so switching tabs triggers nothing extra here.
        mTabHost = initFragment(this, findViewById(R.id.activity_main), getSupportFragmentManager(), new MyFragmentTabHost.OnFragmentChangedListener() {
            @Override
            public void onChanaged(Fragment fragment) {
            }
        });

        addCustomTab(this, "首页", "tab1", R.drawable.app_tab_fenxiaoyuan, GroupBuyMainFragment.class, mTabHost);
        addCustomTab(this, "我的", "tab2", R.drawable.app_tab_mine, GroupBuyMineFragment.class, mTabHost);

    }

    public MyFragmentTabHost initFragment(Context context, View view, FragmentManager supportFragmentManager, MyFragmentTabHost.OnFragmentChangedListener fragmentChanagedListener) {
        MyFragmentTabHost tabHost = view.findViewById(R.id.tabhost);
        tabHost.setChanagedListener(fragmentChanagedListener);
        // setup must run before any addTab call, because the host needs the fragment manager and
        // the container id to attach tab fragments.
        tabHost.setup(context, supportFragmentManager, android.R.id.tabcontent);
        return tabHost;
    }

    public void addCustomTab(Context context, String itemTitle, String tag, int resid, Class<?> clazz, MyFragmentTabHost tabHost) {
        // Inflated without a parent; the tab widget attaches the view when the indicator is set.
        View itemLayout = LayoutInflater.from(context).inflate(R.layout.tab_customtab, null);
        ImageView itemImage = itemLayout.findViewById(R.id.tab_icon);
        TextView itemName = itemLayout.findViewById(R.id.tabtitle);
        itemImage.setBackgroundResource(resid);
        itemName.setText(itemTitle);

        // The tag names the tab inside the host; the class given to addTab is created as that
        // tab's fragment.
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag);
        tabSpec.setIndicator(itemLayout);
        tabHost.addTab(tabSpec, clazz, null);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_group_buy_main;
    }

    @Override
    protected String getToolbarTitle() {
        return null;
    }

    @Override
    protected boolean isDisplayHomeAsUpEnabled() {
        return false;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void dealloc() {

    }
}
