/*
 * Connects a TabHost to a FragmentManager so that switching tabs swaps fragments in a container
 * view. setup must run first: it builds any missing tab views, runs TabHost's own setup and routes
 * tab changes to onTabChanged. addTab records each tab's fragment class and args in a TabInfo.
 * onAttachedToWindow cleans up fragments left over for other tabs and shows the current one.
 * doTabChanged builds the remove/add transaction, mLastTab tracks the tab on screen, and the
 * OnFragmentChangedListener is told about each new fragment.
 */
package com.base.library.widget;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * TabHost whose tabs are fragments: the current tab's fragment is in the container; a tab left is removed, so
 * its fragment is made anew on each return. Builds the TabWidget (below the content) when the layout has no
 * @android:id/tabs.
 */
public class MyFragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * Tabs in the order they were added; doTabChanged searches them by tag.
     */
    private final List<TabInfo> mTabs = new ArrayList<>();
    private Context mContext;
    private FragmentManager mFragmentManager;
    private int mContainerId;
    /**
     * Tab whose fragment is currently in the container; null until the first switch.
     */
    private TabInfo mLastTab;
    /**
     * True between attach and detach; fragment transactions run only while attached.
     */
    private boolean mAttached;
    private OnFragmentChangedListener mListener;

    public MyFragmentTabHost(Context context) {
        super(context, null);
    }

    public MyFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChanagedListener(OnFragmentChangedListener l) {
        mListener = l;
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        // Must come before super.setup(), which looks up the tabs and tabcontent views by their
        // android ids.
        ensureHierarchy(context, containerId);
        super.setup();
        mContext = context;
        mFragmentManager = manager;
        mContainerId = containerId;
        // Registers this host as its own tab change listener. A later setOnTabChangedListener call
        // would replace it and stop the fragment switching.
        super.setOnTabChangedListener(this);
    }

    private void ensureHierarchy(Context context, int containerId) {
        // A layout that already has a tab strip is left alone.
        if (findViewById(android.R.id.tabs) != null) {
            return;
        }
        TabWidget tabs = new TabWidget(context);
        tabs.setId(android.R.id.tabs);
        tabs.setOrientation(TabWidget.HORIZONTAL);
        View content = findViewById(android.R.id.tabcontent);
        // If tabcontent sits inside a LinearLayout, the strip is appended as that layout's last
        // child.
        if (content != null && content.getParent() instanceof LinearLayout) {
            ((ViewGroup) content.getParent()).addView(tabs, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return;
        }
        // Otherwise a new vertical LinearLayout holds the content, an optional container and the
        // strip, and is added to this host.
        LinearLayout ll = new LinearLayout(context);
        ll.setOrientation(LinearLayout.VERTICAL);
        if (content != null) {
            ((ViewGroup) content.getParent()).removeView(content);
        } else {
            content = new FrameLayout(context);
            content.setId(android.R.id.tabcontent);
        }
        ll.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // A separate container is created only when the fragments' container id is not tabcontent
        // and no view with that id exists yet. It and the content both have weight 1, so they
        // share the height the strip leaves.
        if (containerId != android.R.id.tabcontent && findViewById(containerId) == null) {
            FrameLayout real = new FrameLayout(context);
            real.setId(containerId);
            ll.addView(real, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        ll.addView(tabs, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(ll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
        // TabHost needs content for each tab, so each tab gets an empty view; the fragment goes
        // into the container instead.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(mContext);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // While attached, a live fragment already registered under this tag is removed, so the tab
        // will build a fresh one. A detached one is kept and re-attached when the tab is shown.
        if (mAttached) {
            info.fragment = mFragmentManager.findFragmentByTag(info.tag);
            if (info.fragment != null && !info.fragment.isDetached()) {
                mFragmentManager.beginTransaction().remove(info.fragment).commitAllowingStateLoss();
                info.fragment = null;
            }
        }
        // The TabInfo is stored before TabHost.addTab, which selects the first tab added and so
        // can call onTabChanged.
        mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Fragments the manager still holds are matched to tabs by tag.
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        for (TabInfo tab : mTabs) {
            tab.fragment = mFragmentManager.findFragmentByTag(tab.tag);
            if (tab.fragment != null && !tab.fragment.isDetached()) {
                // The current tab's live fragment is adopted as the one on screen, so it is not
                // recreated. Fragments of the other tabs are removed in one shared transaction.
                if (tab.tag.equals(currentTag)) {
                    mLastTab = tab;
                } else {
                    if (ft == null) {
                        ft = mFragmentManager.beginTransaction();
                    }
                    ft.remove(tab.fragment);
                    tab.fragment = null;
                }
            }
        }
        mAttached = true;
        // Passes the pending removals in, so they commit together with the switch. If the current
        // tab's fragment was adopted, doTabChanged adds nothing.
        ft = doTabChanged(currentTag, ft);
        if (ft != null) {
            ft.commitAllowingStateLoss();
            // Runs the commit at once, so getCurFragment and the listener see the new fragment.
            mFragmentManager.executePendingTransactions();
        }
        notifyChanged();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mAttached = false;
    }

    /**
     * Switches to the tab with this tag (also when called directly) and reports the new fragment.
     */
    @Override
    public void onTabChanged(String tabId) {
        // Only a tag that matches the current tab reaches the transaction code; a different tag
        // first switches the TabHost itself.
        if (tabId != null && !tabId.equals(getCurrentTabTag())) {
            // calls back here through the tab change listener
            setCurrentTabByTag(tabId);
            return;
        }
        // Before attach, the switch waits for onAttachedToWindow, which uses the current tag.
        if (mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                ft.commitAllowingStateLoss();
                mFragmentManager.executePendingTransactions();
            }
            notifyChanged();
        }
    }

    public Fragment getCurFragment() {
        return mLastTab == null ? null : mLastTab.fragment;
    }

    private void notifyChanged() {
        if (mListener != null && mLastTab != null) {
            mListener.onChanaged(mLastTab.fragment);
        }
    }

    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo newTab = null;
        // With duplicate tags, the last match wins.
        for (TabInfo tab : mTabs) {
            if (tab.tag.equals(tabId)) {
                newTab = tab;
            }
        }
        // For an unknown tag or the tab already shown, a passed-in transaction comes back
        // unchanged and may still hold removals.
        if (newTab == null || mLastTab == newTab) {
            return ft;
        }
        if (ft == null) {
            ft = mFragmentManager.beginTransaction();
        }
        if (mLastTab != null && mLastTab.fragment != null) {
            // The old tab's fragment is removed, not detached, and its reference is dropped, so
            // returning to that tab instantiates a new fragment from the stored args.
            ft.remove(mLastTab.fragment);
            mLastTab.fragment = null;
        }
        if (newTab.fragment == null) {
            // Creates the class by name with the tab's Bundle as its arguments; the tag lets
            // findFragmentByTag find it later.
            newTab.fragment = Fragment.instantiate(mContext, newTab.clss.getName(), newTab.args);
            ft.add(mContainerId, newTab.fragment, newTab.tag);
        } else {
            // A detached fragment kept from the restore pass is re-attached instead of being
            // created again.
            ft.attach(newTab.fragment);
        }
        mLastTab = newTab;
        return ft;
    }

    public interface OnFragmentChangedListener {
        void onChanaged(Fragment f);
    }

    /**
     * Per-tab record; fragment is the live instance, or null while the tab is not shown.
     */
    private static final class TabInfo {
        final String tag;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
