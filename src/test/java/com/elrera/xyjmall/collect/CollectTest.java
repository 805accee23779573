/*
 * Exercises CollectActivity's goods and shops tabs against seeded favorites. seed writes products
 * and favorite rows. list finds a tab's fragment by its collect_type argument and polls until its
 * ListView holds the expected count, laying out the refresh layout on every poll so rows exist.
 * Rows are found by their shown text, taps and swipes are made with drag, and the favorites table
 * is then checked for what the server kept. The tests cover paging to the end, opening an item, a
 * refused refresh and cancelling by swipe, including a cancel the server refuses.
 */
package com.elrera.xyjmall.collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.daimajia.swipe.SwipeLayout;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.CollectActivity;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The collected goods and shops, page by page, opening one, swiping one away. */
public class CollectTest extends MallTest {

    /** 12 collected goods "收藏品1".."收藏品12" (one more of another user), shops 1 and 2. */
    private void seed() {
        // Products 101 to 113 are priced at their index. Favorite 113 belongs to user 6, so user 5
        // has 12 goods plus shops 2 and 1, which makes 15 favorites in all.
        for (int i = 1; i <= 13; i++) {
            server.table("products").add(new LinkedHashMap<>(Map.of("id", "" + (100 + i), "pro_desc", "收藏品" + i,
                    "price", i, "img", server.url() + "files/tea-1.png", "pro_status", "1", "shop_id", "1", "user_id", "6")));
            favorite(i == 13 ? "6" : "5", "" + (100 + i), "0");
        }
        favorite("5", "2", "1");
        favorite("5", "1", "1");
    }

    private void favorite(String user, String target, String type) {
        // Ids follow the table size, so they stay unique only while rows are added before any are
        // removed.
        server.table("favorites").add(new LinkedHashMap<>(Map.of("id", "" + (server.table("favorites").size() + 1),
                "userId", user, "targetId", target, "targetType", type)));
    }

    /** The list of a tab once it holds n rows, its refresh layout laid out at that height. */
    private static ListView list(CollectActivity a, int type, int n, int height) {
        // A one-slot array carries the found list out of the lambda, which can capture only
        // effectively final locals.
        ListView[] lv = new ListView[1];
        waitFor(n + " rows in tab " + type, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their collect_type argument. One whose view does not
                // exist yet is passed over until a later poll.
                if (f.getArguments().getInt("collect_type") == type && f.getView() != null) {
                    lv[0] = f.getView().findViewById(R.id.list_content);
                    // The parent is the refresh layout. Laying it out on each poll lets the rows
                    // exist as soon as the data arrives.
                    lay((View) lv[0].getParent(), height);
                    return lv[0].getAdapter().getCount() == n;
                }
            }
            return false;
        });
        return lv[0];
    }

    private static void lay(View v, int height) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    private static View row(ListView lv, String text) {
        // This searches only the laid-out children, so the wanted row must be on screen. The error
        // lists every shown text.
        for (int i = 0; i < lv.getChildCount(); i++) {
            if (texts(lv.getChildAt(i)).contains(text)) return lv.getChildAt(i);
        }
        throw new AssertionError(text + " not shown: " + texts(lv));
    }

    /** Swipes the row open and taps its cancel action. */
    private static void cancel(View row) {
        SwipeLayout swipe = row.findViewById(R.id.swipe);
        // A leftward drag from x 1000 to 100 opens the swipe row to reveal its actions.
        drag(swipe, 1000, 20, 100, 20);
        assertTrue(swipe.isOpened());
        // performClick returns true only when a click listener is set, so this also checks that
        // the cancel action is wired.
        assertTrue(row.findViewById(R.id.tv_cancel_collect).performClick());
    }

    private boolean collected(String target) {
        return server.table("favorites").stream().anyMatch(f -> f.get("targetId").equals(target));
    }

    @Test
    public void goodsTabPagesThroughTheCollectedGoodsAndOpensOne() {
        seed();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // Tab 0 is goods. Its first page holds 10 rows, and product 10 shows its price as ¥10.0.
        ListView lv = list(a, 0, 10, 2000);
        assertTrue(texts(row(lv, "收藏品10")).contains("¥10.0"));
        assertFalse(texts(lv).contains("收藏品11"));

        // Pulling up near the bottom loads page two, which holds only the remaining two rows.
        // Product 13 belongs to user 6 and never appears.
        drag((View) lv.getParent(), 500, 1900, 500, 1300);
        lv = list(a, 0, 12, 2000);
        assertTrue(texts(lv).contains("收藏品12"));
        assertFalse(texts(lv).contains("收藏品13"));
        // the last page is in: a further pull asks for nothing more
        drag((View) lv.getParent(), 500, 1900, 500, 1300);
        assertEquals(12, list(a, 0, 12, 2000).getAdapter().getCount());

        // A drag with no distance acts as a tap on the swipe row and opens the goods detail for
        // product 112.
        drag(row(lv, "收藏品12").findViewById(R.id.swipe), 500, 20, 500, 20);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("112", next.getStringExtra("pro_id"));

        // a refused refresh still ends its spinner, the rows stay
        server.table("users").forEach(u -> u.put("signValue", "changed"));
        SmartRefreshLayout refresh = (SmartRefreshLayout) lv.getParent();
        drag(refresh, 500, 100, 500, 700);
        // The spinner must start and then return to None even though the reply is a refusal.
        assertEquals(RefreshState.Refreshing, refresh.getState());
        waitFor("failed refresh ends", () -> refresh.getState() == RefreshState.None);
        assertEquals(12, lv.getAdapter().getCount());
    }

    @Test
    public void shopsTabListsTheCollectedShopsOpensOneAndCancelsOne() {
        seed();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        ListView lv = list(a, 1, 2, 2000);
        assertTrue(texts(lv).containsAll(java.util.List.of("山野好物", "小禾自营店")));

        drag(row(lv, "山野好物").findViewById(R.id.swipe), 500, 20, 500, 20);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewShopDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", next.getStringExtra("shop_id"));

        // Cancelling 小禾自营店 drops the list to one row, while shop 2, 山野好物, stays collected.
        cancel(row(lv, "小禾自营店"));
        lv = list(a, 1, 1, 2000);
        assertFalse(texts(lv).contains("小禾自营店"));
        assertTrue(collected("2"));
    }

    @Test
    public void cancelActsOnItsOwnRowAfterScrollingAndReportsARecordGoneElsewhere() {
        seed();
        CollectActivity a = Robolectric.buildActivity(CollectActivity.class).setup().get();
        // A height of 250 shows only a few rows, so reaching the end needs scrolling first.
        ListView lv = list(a, 0, 10, 250);
        lv.setSelection(9);
        lay((View) lv.getParent(), 250);
        // Dragging up at the bottom of the scrolled list loads page two.
        drag((View) lv.getParent(), 500, 240, 500, 20);
        lv = list(a, 0, 12, 250);
        lv.setSelection(11);
        lay((View) lv.getParent(), 250);

        // After scrolling, this row's child index differs from its adapter position, so the check
        // shows that cancel removes the tapped row's own item.
        cancel(row(lv, "收藏品12"));
        waitFor("row gone", () -> ((ListView) a.findViewById(R.id.list_content)).getAdapter().getCount() == 11);
        assertFalse(collected("112"));
        // 15 seeded favorites less the one cancelled leaves 14, so nothing else was removed.
        assertEquals(14, server.table("favorites").size());

        // removed meanwhile on another device: the server refuses, the row stays
        lay((View) lv.getParent(), 250);
        // Removing the favorite straight from the table makes the server refuse the cancel, and
        // the row must stay in the list.
        server.table("favorites").removeIf(f -> f.get("targetId").equals("111"));
        cancel(row(lv, "收藏品11"));
        waitFor("refusal", () -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(11, lv.getAdapter().getCount());
    }
}
