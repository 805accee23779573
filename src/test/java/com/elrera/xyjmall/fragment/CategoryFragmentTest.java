/*
 * Drives the 茶叶 category page (category id "2") inside MainActivity's pager: paging through its
 * goods, opening a tapped good, and reordering from the sort header. openTeaPage seeds the server
 * so price, sales and publish time each give a different order, opens the activity and finds the
 * right child fragment. tap clicks a grid cell and reports the pro_id of the GoodDetailActivity it
 * started, or null. The activity is kept in a field so tap can read the intents it started.
 */
package com.elrera.xyjmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.bean.CategoryBean;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.LinkedHashMap;
import java.util.Map;

/** A category page of the 分销员 tab, paged, tappable and sortable from its header. */
public class CategoryFragmentTest extends MallTest {
    private MainActivity activity;

    /** Opens the 茶叶 page (category 2) after giving it 12 goods: prices 10..120, sales all different. */
    private View openTeaPage() {
        // Adds goods 101..111 priced 10, 20 … 110. Sales come from i*7%12: i=1..11 gives
        // 7,2,9,4,11,6,1,8,3,10,5, every value 1..11 exactly once. So the least sold is 107 (1),
        // then 102 (2).
        for (int i = 1; i <= 11; i++) {
            // Each new good is a copy of the first row, so changing the copy leaves the original
            // row alone.
            Map<String, Object> p = new LinkedHashMap<>(server.table("products").get(0));
            p.put("id", String.valueOf(100 + i));
            p.put("name", "茶" + i);
            p.put("price", 10.0 * i);
            p.put("_sales", i * 7 % 12);
            // Publish times rise with i, which makes 111 the newest and 110 the next.
            p.put("publish_time", "2024-05-" + (10 + i) + " 10:00:00");
            server.table("products").add(p);
        }
        // The original good (tapped as "1") becomes both the dearest at 120 and the best seller at
        // 12, topping both descending sorts.
        server.table("products").get(0).put("price", 120.0);
        server.table("products").get(0).put("_sales", 12);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_category);
        // More than one tab means the categories have arrived and the pager has pages past the
        // recommend one.
        waitFor("categories", () -> tabs.getTabCount() > 1);
        // Pops every intent started during setup, so the next intent that tap reads is the one its
        // click caused.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // the WeChat login request of the tab
        }
        ((ViewPager) activity.findViewById(R.id.fragment_view_pager)).setCurrentItem(1);
        DistributionFragment tab = (DistributionFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        // A one-element array, because the lambda below cannot assign a local variable.
        View[] page = new View[1];
        waitFor("tea page", () -> {
            for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                // The page is picked by the id in its category argument, not by pager position.
                if (f instanceof CategoryFragment && "2".equals(((CategoryBean) f.getArguments().getParcelable("category")).id)) {
                    page[0] = f.getView();
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    /**
     * Returns null when the click started nothing, which is what a sort-header cell should do.
     */
    private String tap(GridView grid, int position) {
        grid.performItemClick(null, position, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        if (next == null) return null;
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("pro_id");
    }

    @Test
    public void goodsComePageByPageAndATapOpensTheTappedOne() {
        View page = openTeaPage();
        GridView grid = page.findViewById(R.id.list_content);
        // the sort header takes one row (two cells) above the 10 goods of page 1
        waitFor("page 1", () -> grid.getAdapter().getCount() == 2 + 10);
        assertEquals(View.VISIBLE, page.findViewById(R.id.cl_category).getVisibility());
        assertNull("a tap on the header opens nothing", tap(grid, 0));
        // Unsorted, the goods keep server order: position 2 is the first good, "1", and position 4
        // is the third, "102".
        assertEquals("1", tap(grid, 2));
        assertEquals("102", tap(grid, 4));

        SmartRefreshLayout refresh = page.findViewById(R.id.refreshLayout);
        // Selecting the last cell and idling the main looper scrolls the grid to its end, so the
        // upward drag below counts as load-more.
        grid.setSelection(grid.getAdapter().getCount() - 1);
        ShadowLooper.idleMainLooper();
        DistributionFragmentTest.drag(refresh, -150);
        // Page 2 adds the two remaining goods, for 12 in all after the two header cells. The last
        // one, at position 13, is 111.
        waitFor("page 2", () -> grid.getAdapter().getCount() == 2 + 12);
        assertEquals("the load-more spinner ends", RefreshState.None, refresh.getState());
        assertEquals("111", tap(grid, 13));
    }

    @Test
    public void theSortHeaderReordersTheGoods() {
        View page = openTeaPage();
        GridView grid = page.findViewById(R.id.list_content);
        // 12 cells are the two header cells plus the ten goods of page 1.
        waitFor("page 1", () -> grid.getAdapter().getCount() == 12);

        page.findViewById(R.id.cm_price).performClick();    // first tap: price going up
        // Each poll taps position 2 and reads the intent it started. Cheapest first puts 101 (10)
        // at the top.
        waitFor("cheapest first", () -> "101".equals(tap(grid, 2)));
        page.findViewById(R.id.cm_price).performClick();    // second tap: price going down
        // Descending price: "1" at 120, then 111 at 110.
        waitFor("dearest first", () -> "1".equals(tap(grid, 2)) && "111".equals(tap(grid, 3)));
        page.findViewById(R.id.cm_sellcount).performClick(); // sales going up
        // Ascending sales, following the i*7%12 trace: 107 sold 1, 102 sold 2.
        waitFor("least sold first", () -> "107".equals(tap(grid, 2)) && "102".equals(tap(grid, 3)));
        page.findViewById(R.id.tv_newest).performClick();
        waitFor("newest first", () -> "111".equals(tap(grid, 2)) && "110".equals(tap(grid, 3)));
        // Re-sorting fetches page 1 again, so only ten goods follow the header.
        assertEquals(10, grid.getAdapter().getCount() - 2);
    }
}
