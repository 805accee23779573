/*
 * Covers the group-buy list screens. The home list is checked for paging, refresh and row taps,
 * and its shortcuts for the codes they pass to GroupBuyCategoryActivity. The category list is
 * checked for price and newest sorts, paging, and refreshes that end even when the call fails. The
 * search screen is checked for its recent and hot labels and for searching and clearing.
 * seedGroupBuys adds numbered group-buy products. pull lays a list out tall and then drags.
 * rowNames reads the data rows' names, skipping header rows.
 */
package com.elrera.xyjmall.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.fragment.DistributionFragmentTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GroupBuyCategoryActivity;
import com.elrera.xyjmall.activity.GroupBuyMainActivity;
import com.elrera.xyjmall.activity.GroupBuySearchActivity;
import com.elrera.xyjmall.activity.GroupGoodDetailActivity;
import com.elrera.xyjmall.bean.GroupBuyItemBean;
import com.elrera.xyjmall.widget.LineBreakLayout;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The group-buy home list, its shortcuts, the sorted category list and the search screen. */
public class GroupBuyListTest extends MallTest {

    /** Adds n group-buy products "团品1".."团品n" (copies of product 2) with sales i, group price 10+i, published on day i. */
    private void seedGroupBuys(int n) {
        // Every seeded product copies the second products row and then overrides id, name, sales,
        // group price and publish time.
        Map<String, Object> base = server.table("products").get(1);
        for (int i = 1; i <= n; i++) {
            Map<String, Object> p = new LinkedHashMap<>(base);
            p.put("id", String.valueOf(100 + i));
            p.put("name", "团品" + i);
            p.put("_sales", i);
            p.put("group_buying_price", 10.0 + i);
            // Publish days rise with i, so 团品n is the newest.
            p.put("publish_time", String.format("2025-01-%02d 08:00:00", i));
            server.table("products").add(p);
            // Each product also needs a groupBuys row with the same id, a group size of 2 and
            // activity_state 1 to count as a group buy.
            server.table("groupBuys").add(new LinkedHashMap<>(Map.of("id", String.valueOf(100 + i),
                    "productId", String.valueOf(100 + i), "number", 2, "activity_state", 1)));
        }
    }

    /** Pulls up (load more) or down (refresh), the list laid out tall enough to show every row, so it is at both ends. */
    static void pull(SmartRefreshLayout refresh, ListView list, boolean more) {
        // A 100000 px height lays out every row, so the list is at its top and its bottom at once
        // and a drag either way is accepted.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 100000);
        // 250 dp up for load-more, 250 dp down for refresh.
        DistributionFragmentTest.drag(refresh, more ? -250 : 250);
    }

    static List<String> rowNames(ListView list) {
        List<String> out = new ArrayList<>();
        // Starts past the header views because getItemAtPosition and getCount include them. Index
        // 0 of the result is the first product.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            out.add(((GroupBuyItemBean) list.getItemAtPosition(i)).name);
        }
        return out;
    }

    @Test
    public void homeListsGroupBuysPageByPageAndARowOpensItsProduct() {
        seedGroupBuys(20);
        GroupBuyMainActivity activity = Robolectric.buildActivity(GroupBuyMainActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_groupbuy);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // 21 is the header plus a first page of 20. The second page brings the remaining 2 of the
        // 22 group buys (20 seeded plus 2 already on the server), giving 23.
        waitFor("first page", () -> list.getCount() == 21);
        assertEquals("黄山野生蜂蜜 500g", rowNames(list).get(0));
        View row = list.getAdapter().getView(1, null, list);
        // getView(1) is the first data row, because the list adapter counts the header at 0.
        assertEquals(Arrays.asList("黄山野生蜂蜜 500g", "已拼团300件", "2人团   ¥69.0", "单买价 ¥88.0"), texts(row));

        pull(refresh, list, true);
        waitFor("second page", () -> list.getCount() == 23);
        assertEquals("团品20", rowNames(list).get(21));
        pull(refresh, list, false);
        // A refresh returns the list to one page, so the count drops back to 21.
        waitFor("refreshed", () -> refresh.getState() == RefreshState.None && list.getCount() == 21);

        // Position 0 is the header, so the click must start nothing.
        list.performItemClick(null, 0, 0); // the header: ignored
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Position 2 is the second data row, which must open GroupGoodDetailActivity for product
        // "1".
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GroupGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", detail.getStringExtra("pro_id"));
    }

    @Test
    public void shortcutsOpenTheirListsAndSearch() {
        GroupBuyMainActivity activity = Robolectric.buildActivity(GroupBuyMainActivity.class).setup().get();
        int[] ids = {R.id.tv_hot_group, R.id.tv_big_group, R.id.tv_new_group, R.id.tv_price_group};
        // Each shortcut's index in ids equals the code it passes, 0 to 3.
        for (int code = 0; code < 4; code++) {
            activity.findViewById(ids[code]).performClick();
            Intent i = shadowOf(activity).getNextStartedActivity();
            assertEquals(GroupBuyCategoryActivity.class.getName(), i.getComponent().getClassName());
            assertEquals(code, i.getIntExtra("code", -1));
        }
        activity.findViewById(R.id.st_search).performClick();
        assertEquals(GroupBuySearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categorySortsAndPagesAndEveryPullEnds() {
        seedGroupBuys(20);
        GroupBuyCategoryActivity hot = Robolectric.buildActivity(GroupBuyCategoryActivity.class, new Intent().putExtra("code", 0)).setup().get();
        ListView list = hot.findViewById(R.id.list_groupbuy);
        SmartRefreshLayout refresh = hot.findViewById(R.id.refreshLayout);
        // The category list has no header, so page 1 is exactly 20 rows.
        waitFor("hot page 1", () -> list.getCount() == 20);
        // In the hot order (code 0) the two original products come first, then the seeded one with
        // the most sales.
        assertEquals(Arrays.asList("黄山野生蜂蜜 500g", "明前龙井 250g", "团品20"), rowNames(list).subList(0, 3));

        hot.findViewById(R.id.cm_price).performClick(); // one tap sorts one way, the next the other way
        // Waits for the first row to change rather than for a fixed order, then checks that the
        // new head is 团品1 and the up arrow is selected.
        waitFor("by price", () -> !rowNames(list).get(0).equals("黄山野生蜂蜜 500g"));
        String first = rowNames(list).get(0);
        assertEquals("the first tap: cheapest first, under a lit up arrow", "团品1", first);
        assertTrue(hot.findViewById(R.id.cm_price).findViewById(R.id.iv_up).isSelected());
        hot.findViewById(R.id.cm_price).performClick();
        waitFor("by price reversed", () -> !rowNames(list).get(0).equals(first));
        // The two price heads must be 团品1 and 明前龙井 in either order. Since the first is 团品1, the
        // reversed list must start with 明前龙井.
        assertEquals(new java.util.HashSet<>(Arrays.asList("团品1", "明前龙井 250g")), new java.util.HashSet<>(Arrays.asList(first, rowNames(list).get(0))));

        hot.findViewById(R.id.cm_newest).performClick();
        waitFor("newest", () -> rowNames(list).get(0).equals("团品20"));
        pull(refresh, list, true);
        // Load-more must both append the last two rows and return the spinner to None. In newest
        // order, 明前龙井 ends page 2 at index 21.
        waitFor("page 2 and the spinner ends", () -> list.getCount() == 22 && refresh.getState() == RefreshState.None);
        assertEquals("明前龙井 250g", rowNames(list).get(21));

        pull(refresh, list, false);
        waitFor("refresh ends", () -> refresh.getState() == RefreshState.None && list.getCount() == 20);
        server.table("users").forEach(u -> u.put("signValue", "changed")); // the call is refused: the spinner still ends
        pull(refresh, list, false);
        // Checked straight after the pull, so the refresh is seen to start before its failed
        // answer arrives.
        assertEquals(RefreshState.Refreshing, refresh.getState());
        waitFor("failed refresh ends", () -> refresh.getState() == RefreshState.None);
        // A failed refresh keeps the rows already shown.
        assertEquals(20, list.getCount());
    }

    @Test
    public void searchShowsRecentAndHotLabelsSearchesAndClearsRecent() {
        // One recent search by user 5 for the screen to list.
        server.table("searches").add(new LinkedHashMap<>(Map.of("id", "50", "user", "5", "content", "茶杯", "gmt_create", "2024-01-01 00:00:00")));
        GroupBuySearchActivity search = Robolectric.buildActivity(GroupBuySearchActivity.class).setup().get();
        LineBreakLayout recent = search.findViewById(R.id.ll_recent), hot = search.findViewById(R.id.ll_hot);
        // Waits for both label groups: one recent label and four hot ones.
        waitFor("labels", () -> recent.getChildCount() == 1 && hot.getChildCount() == 4);
        assertEquals(Arrays.asList("茶杯"), texts(recent));
        assertTrue(texts(hot).containsAll(Arrays.asList("龙井", "蜂蜜", "大米", "茶杯")));

        search.findViewById(R.id.tv_start_search).performClick(); // nothing typed
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(search).getNextStartedActivity());
        // A hot label starts a search at once, passing its text as product_name.
        hot.getChildAt(texts(hot).indexOf("龙井")).performClick();
        assertEquals("龙井", shadowOf(search).getNextStartedActivity().getStringExtra("product_name"));
        ((android.widget.EditText) search.findViewById(R.id.et_search)).setText("蜂蜜");
        search.findViewById(R.id.tv_start_search).performClick();
        Intent typed = shadowOf(search).getNextStartedActivity();
        assertEquals(GroupBuyCategoryActivity.class.getName(), typed.getComponent().getClassName());
        // A typed search opens the category list with code 6.
        assertEquals(6, typed.getIntExtra("code", -1));

        Activity results = Robolectric.buildActivity(GroupBuyCategoryActivity.class, typed).setup().get();
        ListView list = results.findViewById(R.id.list_groupbuy);
        waitFor("results", () -> list.getCount() == 1);
        assertEquals(Arrays.asList("黄山野生蜂蜜 500g"), rowNames(list));
        // This results list has no header, so position 0 is the single result, product 3.
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(results).getNextStartedActivity();
        assertEquals(GroupGoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("pro_id"));
        // The typed search must be stored on the server under user 5.
        assertTrue(server.table("searches").stream().anyMatch(r -> "5".equals(r.get("user")) && "蜂蜜".equals(r.get("content"))));

        // Deleting removes user 5's recent searches on the server and on screen. The hot labels
        // must stay.
        search.findViewById(R.id.iv_delete).performClick();
        waitFor("recent cleared", () -> recent.getChildCount() == 0);
        assertFalse(server.table("searches").stream().anyMatch(r -> "5".equals(r.get("user"))));
        waitFor("hot kept", () -> texts(hot).contains("龙井"));
    }
}
