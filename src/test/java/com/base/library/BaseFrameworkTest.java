/*
 * Runs the base library's activity, fragment, adapter, tab and dialog classes under Robolectric.
 * Each test builds a host activity with setup() and then drives one component directly. The nested
 * subclasses fill in the abstract hooks, and several append a name to the static calls list so
 * tests can assert the order in which the base classes invoke them. The nested classes are public
 * and static so the framework can create them by class name.
 */
package com.base.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.base.library.core.AbstractBaseTabTitleFragment;
import com.base.library.core.AbstractBaseToolbarCoreActivity;
import com.base.library.core.AbstractLazyBaseFragment;
import com.base.library.utils.adapter.abslistview.CommonAdapter;
import com.base.library.utils.adapter.abslistview.MultiItemTypeAdapter;
import com.base.library.utils.adapter.abslistview.ViewHolder;
import com.base.library.utils.adapter.abslistview.base.ItemViewDelegate;
import com.base.library.widget.DialogTip;
import com.base.library.widget.MyFragmentTabHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BaseFrameworkTest {
    /**
     * Shared by all hook subclasses and all tests, and it keeps entries from earlier tests. Tests
     * that read it therefore clear it first.
     */
    static final List<String> calls = new ArrayList<>();

    public static class Host extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so it is in place when the activity sets up
            // its window there.
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    public static class ToolbarScreen extends AbstractBaseToolbarCoreActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }

        @Override protected int getLayoutResId() { return R.layout.base_activity_main; }
        /**
         * Each hook records its name, giving the order the toolbar test checks: title, web,
         * initView, initData.
         */
        @Override protected String getToolbarTitle() { calls.add("title"); return "Title"; }
        @Override protected boolean isDisplayHomeAsUpEnabled() { return true; }
        @Override protected boolean onEnableInitWebView() { return true; }
        @Override protected void onWebConfig() { calls.add("web"); }
        @Override protected void initView() { calls.add("initView"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void dealloc() { calls.add("dealloc"); }
    }

    public static class LazyPage extends AbstractLazyBaseFragment {
        /**
         * Counts onLazyLoadData calls so a test can show the load runs once.
         */
        int loads;
        @Override protected int getLayoutResId() { return R.layout.base_activity_main; }
        @Override protected void initView(View view) { calls.add("initView"); }
        @Override protected void initData() { calls.add("initData"); }
        @Override protected void onVisible() { }
        @Override protected void onInvisible() { }
        @Override protected void onLazyLoadData() { calls.add("load"); loads++; }
    }

    public static class TabA extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new View(getContext());
        }
    }

    /**
     * A separate class so assertions can tell the two tabs apart by getClass.
     */
    public static class TabB extends TabA {
    }

    public static class TitleTabs extends AbstractBaseTabTitleFragment {
        @Override
        protected ArrayList<String[]> initTitleFragment() {
            // Each entry is a tab title followed by the fragment class name to create for it.
            return new ArrayList<>(Arrays.asList(new String[]{"A", TabA.class.getName()}, new String[]{"B", TabB.class.getName()}));
        }

        @Override protected void initData() { }
    }

    @Test
    public void toolbarActivityRunsHooksInOrderAndBackFinishes() {
        calls.clear();
        // setup() drives create, start, resume and visible, so every creation hook has run when it
        // returns.
        ActivityController<ToolbarScreen> controller = Robolectric.buildActivity(ToolbarScreen.class).setup();
        ToolbarScreen activity = controller.get();
        assertEquals(Arrays.asList("title", "web", "initView", "initData"), calls);
        TextView title = activity.findViewById(R.id.nav_title);
        assertEquals("Title", title.getText().toString());

        View back = activity.findViewById(R.id.nav_back);
        assertEquals(View.VISIBLE, back.getVisibility());
        // The back view is shown because isDisplayHomeAsUpEnabled returns true, and tapping it
        // must finish the activity.
        back.performClick();
        assertTrue(activity.isFinishing());

        // After destroy, dealloc must be the last hook recorded.
        controller.pause().stop().destroy();
        assertEquals("dealloc", calls.get(calls.size() - 1));
    }

    @Test
    public void commonAdapterBindsRowsAndReusesHolder() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        // convert writes the item followed by its position, so row 0 shows "a0" and row 1 shows
        // "b1".
        CommonAdapter<String> adapter = new CommonAdapter<String>(host, R.layout.base_dialog_tip,
                new ArrayList<>(Arrays.asList("a", "b"))) {
            @Override
            protected void convert(ViewHolder viewHolder, String item, int position) {
                viewHolder.setText(R.id.txt_tip_title, item + position);
            }
        };
        View row = adapter.getView(0, null, parent);
        assertEquals("a0", ((TextView) row.findViewById(R.id.txt_tip_title)).getText().toString());
        // Passing the first row back as convertView must return that same view, rebound to the
        // second item.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("b1", ((TextView) row.findViewById(R.id.txt_tip_title)).getText().toString());
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void multiItemTypeAdapterPicksDelegatePerItem() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        FrameLayout parent = new FrameLayout(host);
        MultiItemTypeAdapter<Integer> adapter = new MultiItemTypeAdapter<>(host, Arrays.asList(1, 2, 3));
        // The first delegate takes odd items and the second takes even ones. View types follow the
        // order added, so item 1 gets type 0 and item 2 gets type 1.
        adapter.addItemViewDelegate(delegate(R.layout.base_dialog_tip, R.id.txt_tip_title, 1))
                .addItemViewDelegate(delegate(R.layout.navigation_toolbar_style1, R.id.nav_title, 0));
        assertEquals(2, adapter.getViewTypeCount());
        assertEquals(0, adapter.getItemViewType(0));
        assertEquals(1, adapter.getItemViewType(1));
        View odd = adapter.getView(2, null, parent);
        assertEquals("3", ((TextView) odd.findViewById(R.id.txt_tip_title)).getText().toString());
        // The odd row is offered as convertView for an even item; since its layout differs, it
        // must not be reused.
        View even = adapter.getView(1, odd, parent);
        assertNotSame(odd, even);
        assertEquals("2", ((TextView) even.findViewById(R.id.nav_title)).getText().toString());
    }

    private static ItemViewDelegate<Integer> delegate(final int layout, final int textId, final int rest) {
        return new ItemViewDelegate<Integer>() {
            @Override public int getItemViewLayoutId() { return layout; }
            // rest is the remainder that selects this delegate: 1 for odd items, 0 for even ones.
            @Override public boolean isForViewType(Integer item, int position) { return item % 2 == rest; }
            @Override public void convert(ViewHolder holder, Integer item, int position) {
                holder.setText(textId, String.valueOf(item));
            }
        };
    }

    @Test
    public void lazyFragmentLoadsOnceWhenFirstVisible() {
        calls.clear();
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        LazyPage page = new LazyPage();
        // Hidden before it is added, so creation runs initView and initData but not the lazy load.
        page.setUserVisibleHint(false);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(Arrays.asList("initView", "initData"), calls);
        // The first visible hint triggers the load; hiding and showing again must not repeat it.
        page.setUserVisibleHint(true);
        page.setUserVisibleHint(false);
        page.setUserVisibleHint(true);
        assertEquals(Arrays.asList("initView", "initData", "load"), calls);
        assertEquals(1, page.loads);
    }

    @Test
    public void tabHostSwitchesTabsAndReportsCurrentFragment() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MyFragmentTabHost tabHost = new MyFragmentTabHost(host);
        FrameLayout content = new FrameLayout(host);
        // The frame carries the id later passed to setup, giving the tab host a container for tab
        // fragments.
        content.setId(android.R.id.tabcontent);
        tabHost.addView(content);
        final List<Fragment> changed = new ArrayList<>();
        tabHost.setChanagedListener(new MyFragmentTabHost.OnFragmentChangedListener() {
            @Override
            public void onChanaged(Fragment f) {
                changed.add(f);
            }
        });
        tabHost.setup(host, host.getSupportFragmentManager(), android.R.id.tabcontent);
        tabHost.addTab(tabHost.newTabSpec("tab1").setIndicator("A"), TabA.class, null);
        tabHost.addTab(tabHost.newTabSpec("tab2").setIndicator("B"), TabB.class, null);
        host.setContentView(tabHost);
        // Runs work posted to the main thread while the host is attached, so the first tab's
        // fragment exists before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(TabA.class, tabHost.getCurFragment().getClass());

        // Switching must make TabB current and added, and must report it to the changed listener.
        tabHost.onTabChanged("tab2");
        assertEquals("tab2", tabHost.getCurrentTabTag());
        Fragment current = tabHost.getCurFragment();
        assertEquals(TabB.class, current.getClass());
        assertTrue(current.isAdded());
        assertSame(current, changed.get(changed.size() - 1));

        tabHost.setCurrentTab(0);
        assertEquals(TabA.class, tabHost.getCurFragment().getClass());
        assertFalse("the tab left is removed", current.isAdded());
    }

    @Test
    public void tabTitlePagesShowAgainWhenTheTabComesBack() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        TitleTabs tabs = new TitleTabs();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tabs).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // One pager child per page, A and B.
        assertEquals(2, ((ViewPager) tabs.getView().findViewById(R.id.fragment_view_pager)).getChildCount());

        // Replacing with a back-stack entry destroys the tabs fragment's view but keeps the
        // fragment. Popping builds a new view with a new pager.
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new TabA()).addToBackStack(null).commit();
        shadowOf(Looper.getMainLooper()).idle();
        // The pop runs synchronously; the idle afterwards lets the new pager attach its pages.
        host.getSupportFragmentManager().popBackStackImmediate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("the pages show in the new pager", 2,
                ((ViewPager) tabs.getView().findViewById(R.id.fragment_view_pager)).getChildCount());
    }

    @Test
    public void dialogTipCallsBackOnOkAndCancel() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        final List<String> events = new ArrayList<>();
        DialogTip.onEnsureDialogListener listener = new DialogTip.onEnsureDialogListener() {
            @Override public void onCancel() { events.add("cancel"); }
            @Override public void onEnsure() { events.add("ok"); }
        };
        // The instance from getInstance is wired to the same listener as the one created directly
        // below.
        DialogTip dialog = DialogTip.getInstance(host).setDialogListener(listener);
        dialog.setTitle("T").setContent("C").show();
        dialog.findViewById(R.id.txt_ok).performClick();
        // Tapping OK must close the dialog and record ok.
        assertFalse(dialog.isShowing());

        // Even with setCanceled(false), the cancel button must close the dialog and report cancel.
        DialogTip second = new DialogTip(host).setDialogListener(listener).setCanceled(false);
        second.show();
        second.findViewById(R.id.txt_cancel).performClick();
        assertFalse(second.isShowing());
        assertEquals(Arrays.asList("ok", "cancel"), events);
    }
}
