/*
 * Base fragment that builds a tab strip over a ViewPager from title and fragment-class pairs
 * supplied by subclasses through initTitleFragment. initView turns the pairs into the parallel
 * CONTENT and FRAGMENT arrays and pads the first title. It then wires the nested adapter to the
 * pager and the TabLayout. The adapter creates each page by class name and records each page's
 * fragment tag, so the current page can be found again; onActivityResult uses this to forward
 * results.
 */
package com.base.library.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.base.library.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 带标题栏的标签页Fragment
 */
public abstract class AbstractBaseTabTitleFragment extends AbstractBaseFragment {
    protected ViewPager viewPager = null;
    protected TabTitleFragmentAdapter fragmentAdapter = null;
    protected TabLayout tabLayout;

    /**
     * Parallel arrays: CONTENT[i] is the tab title and FRAGMENT[i] is the fragment class name for
     * tab i.
     */
    protected String[] CONTENT;
    protected String[] FRAGMENT;

    @Override
    protected int getLayoutResId() {
        return R.layout.base_fragment_tab_title_layout;
    }

    @Override
    protected void initView(View view) {
        final ArrayList<String[]> tabFragments = initTitleFragment();
        List<String> content = new ArrayList<>();
        List<String> fragment = new ArrayList<>();
        for (int i = 0; i < tabFragments.size(); i++) {
            // Entries that are not exactly {title, className} are skipped, so both lists grow
            // together.
            if (tabFragments.get(i).length == 2) {
                content.add(tabFragments.get(i)[0]);
                fragment.add(tabFragments.get(i)[1]);
            }
        }

        CONTENT = content.toArray(new String[content.size()]);
        FRAGMENT = fragment.toArray(new String[fragment.size()]);
        if (CONTENT.length != FRAGMENT.length) {
            return;
        }

        fillSpace();

        fragmentAdapter = new TabTitleFragmentAdapter(getChildFragmentManager());

        viewPager = (ViewPager) view.findViewById(R.id.fragment_view_pager);
        viewPager.setAdapter(fragmentAdapter);

        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);

        // With a single tab the strip is hidden, but the pager still shows its page.
        if (CONTENT.length == 1) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化TAB Title 与 Fragment
     */
    protected abstract ArrayList<String[]> initTitleFragment();

    protected class TabTitleFragmentAdapter extends FragmentPagerAdapter {
        private FragmentManager mFragmentManager;
        private Map<Integer, String> mFragmentTags;

        public TabTitleFragmentAdapter(FragmentManager fm) {
            super(fm);
            mFragmentManager = fm;
            mFragmentTags = new HashMap<>();
        }

        @Override
        public Fragment getItem(int position) {
            // Each page's arguments are the activity intent's extras, or an empty Bundle when
            // there are none, plus tab_id and tab_name for that position.
            Bundle bundle = getActivity().getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }
            bundle.putInt("tab_id", position);
            bundle.putString("tab_name", CONTENT[position]);
            return Fragment.instantiate(getActivity(), FRAGMENT[position], bundle);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return CONTENT[position % CONTENT.length].toUpperCase();
        }

        @Override
        public int getCount() {
            return CONTENT.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Records the tag the FragmentManager gave the page, keyed by position, so getFragment
            // can look the page up later.
            Object obj = super.instantiateItem(container, position);
            if (obj instanceof Fragment) {
                String tag = ((Fragment) obj).getTag();
                mFragmentTags.put(position, tag);
            }
            return obj;
        }

        public Fragment getFragment(int position) {
            String tag = mFragmentTags.get(position);
            // Null until the page at that position has been instantiated at least once.
            if (tag == null) {
                return null;
            }
            return mFragmentManager.findFragmentByTag(tag);
        }
    }

    /**
     * 当TAB中有一项TAB Title内容较长时使用
     * 给第一个TAB Title两侧增加空格,使其比最长的TAB Title要长
     */
    private void fillSpace() {
        // Example: with titles "A" and "ABCDE", maxLenth is 5 and mSpace is 4. strSpace starts as
        // one space and gains two more, so "A" becomes "   A   " with three spaces on each side.
        int maxLenth = 0;
        if (CONTENT.length > 1) {
            for (String s : CONTENT) {
                if (maxLenth < s.length()) {
                    maxLenth = s.length();
                }
            }
            if (CONTENT[0].length() < maxLenth) {
                int mSpace = maxLenth - CONTENT[0].length();
                String strSpace = " ";
                for (int i = 0; i < mSpace / 2; i++) {
                    strSpace += " ";
                }
                CONTENT[0] = strSpace + CONTENT[0] + strSpace;
            }
        }
    }

    protected FragmentManager getSupportFragmentManager() {
        return getActivity().getSupportFragmentManager();
    }

    protected Fragment getFragment() {
        return fragmentAdapter.getFragment(viewPager.getCurrentItem());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the page currently selected in the pager, found through the
        // adapter's recorded tags.
        getFragment().onActivityResult(requestCode, resultCode, data);
    }

}
