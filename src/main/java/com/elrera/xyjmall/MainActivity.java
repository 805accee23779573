/*
 * Home screen that hides the toolbar and hosts four fragment tabs in a MyFragmentTabHost:
 * distribution, tools, business and personal info. initView builds the tab host and its tabs.
 * initData requests the camera, storage and phone-state permissions, registers with EventBus and
 * reads the clipboard through ClipboardShareUtil. A TabChangeMessage on the bus jumps back to the
 * first tab, and activity results are passed on to whichever tab fragment is current; the EventBus
 * registration is removed in dealloc.
 */
package com.elrera.xyjmall;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.base.frame.log.LogUtil;
import com.base.library.core.AbstractBaseToolbarMainCoreActivity;
import com.base.library.utils.PermissionUtils;
import com.base.library.widget.MyFragmentTabHost;
import com.elrera.xyjmall.fragment.BusinessTabFragment;
import com.elrera.xyjmall.fragment.DistributionFragment;
import com.elrera.xyjmall.fragment.PersonTabFragment;
import com.elrera.xyjmall.fragment.ToolTabFragment;
import com.elrera.xyjmall.util.ClipboardShareUtil;
import com.elrera.xyjmall.util.TabChangeMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends AbstractBaseToolbarMainCoreActivity {
    private static final String LOGTAG = LogUtil.makeLogTag(MainActivity.class);
    private MyFragmentTabHost mTabHost = null;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_main;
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
    protected void initView() {
        //隐藏
        setToolbarHide(true);
        // The tab host has to exist before any addCustomTab call, because every tab is added to
        // the instance returned here; the change listener passed in does nothing.
        mTabHost = initFragment(this, findViewById(R.id.activity_main),
                getSupportFragmentManager(),
                new MyFragmentTabHost.OnFragmentChangedListener() {
                    @Override
                    public void onChanaged(Fragment curFragment) {

                    }
                });

        // The tags tab1 to tab4 identify the tabs; onTabMove switches by the tag "tab1", so
        // renaming it breaks that jump.
        addCustomTab(this, "分销员", "tab1", R.drawable.app_tab_fenxiaoyuan,
                DistributionFragment.class, mTabHost);

        addCustomTab(this, "工具", "tab2", R.drawable.app_tab_tool,
                ToolTabFragment.class, mTabHost);
        addCustomTab(this, "创业", "tab3", R.drawable.app_tab_chuangye,
                BusinessTabFragment.class, mTabHost);
        addCustomTab(this, "个人信息", "tab4", R.drawable.app_tab_mine,
                PersonTabFragment.class, mTabHost);

    }

    @Override
    protected void initData() {
        // Request code is 100, and both permission outcomes are ignored, so the screen carries on
        // whether or not the permissions are granted.
        PermissionUtils.requestPermissions(this, 100,
                needPermisions, new PermissionUtils.OnPermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    @Override
                    public void onPermissionDenied(String[] deniedPermissions) {
                    }
                });
        EventBus.getDefault().register(this);

        new ClipboardShareUtil(this).getShare();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void dealloc() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTabMove(TabChangeMessage message) {
        // Runs on the main thread because of ThreadMode.MAIN, so it may touch the tab host; the
        // message content is never read.
        mTabHost.onTabChanged("tab1");
    }

    /**
     * 初始化fragment
     *
     * @param activity
     * @param fragmentManager
     */
    public MyFragmentTabHost initFragment(Context activity, View layout,
                                          FragmentManager fragmentManager,
                                          MyFragmentTabHost.OnFragmentChangedListener l) {

        // Looks the tab host up inside the given layout rather than the activity, so that layout
        // must contain R.id.tabhost.
        MyFragmentTabHost mTabHost = (MyFragmentTabHost) layout.findViewById(R.id.tabhost);

        mTabHost.setChanagedListener(l);
        //必须设置,否则导致无法显示fragment

        mTabHost.setup(activity, fragmentManager, android.R.id.tabcontent);

        return mTabHost;
    }

    /**
     * 添加tab
     */
    public void addCustomTab(Context ctx, String title, String flag, int drawable,
                             Class<?> fragmentClass, MyFragmentTabHost mTabHost) {

        LayoutInflater inflater = LayoutInflater.from(ctx);
        // Inflated without a parent, so each call yields a fresh view that becomes this tab's
        // indicator; the flag becomes the tab tag and the fragment class is registered with no
        // arguments bundle.
        View tabViewLayout = inflater.inflate(R.layout.tab_customtab, null);
        ImageView mImageView = (ImageView) tabViewLayout.findViewById(R.id.tab_icon);
        TextView mTextView = (TextView) tabViewLayout.findViewById(R.id.tabtitle);

        mImageView.setBackgroundResource(drawable);
        mTextView.setText(title);

        TabHost.TabSpec spec = mTabHost.newTabSpec(flag);

        spec.setIndicator(tabViewLayout);

        mTabHost.addTab(spec, fragmentClass, null);

    }

    /**
     * Permissions requested at startup by initData.
     */
    private String[] needPermisions = new String[]{
            "android.permission.CAMERA",
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Passes the result to the tab fragment currently shown, after the activity's own
        // handling; this is skipped when no fragment is current.
        if (mTabHost.getCurFragment() != null) {
            mTabHost.getCurFragment()
                    .onActivityResult(requestCode, resultCode, data);
        }

    }
}
