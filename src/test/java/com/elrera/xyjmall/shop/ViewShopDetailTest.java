/*
 * Drives the shop page activity against the test server's tables: it seeds or edits rows in
 * products, shops, users and favorites, opens the page with a shop_id extra, then waits on the
 * views and on the rows the app writes back. The helpers lay the grid out tall enough to measure,
 * read which address Picasso is loading into an image, and read the collect label. Server rows are
 * changed before open() wherever the first load must see them.
 */
package com.elrera.xyjmall.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.LinkedHashMap;
import java.util.Map;

/** A shop's page (header, goods page by page), collecting it, changing its background, a product tap. */
public class ViewShopDetailTest extends MallTest {

    /**
     * The activity is created, started and resumed before it is returned; what it loads arrives
     * later, so the tests wait for it.
     */
    private ViewShopDetailActivity open(String shopId) {
        Intent intent = new Intent().setClassName("com.elrera.xyjmall", ViewShopDetailActivity.class.getName());
        return Robolectric.buildActivity(ViewShopDetailActivity.class, intent.putExtra("shop_id", shopId)).setup().get();
    }

    /**
     * Waits until the grid's adapter holds n + 2 entries and returns the grid; n is the number of
     * goods the test expects, e.g. grid(a, 10) waits for a count of 12 and grid(a, 0) for 2. The
     * tall layout is redone on every poll so that rows which arrive are laid out as children for
     * the later getChildAt and texts calls.
     */
    private static GridView grid(Activity a, int n) {
        GridView g = a.findViewById(R.id.list_content);
        waitFor(n + " goods", () -> {
            layOutTall(g);
            return g.getAdapter() != null && g.getAdapter().getCount() == n + 2;
        });
        return g;
    }

    /** Lays the list's refresh layout out tall enough to show every row (the window may lay it out smaller). */
    private static void layOutTall(GridView g) {
        // The grid's parent is the refresh layout; measuring it EXACTLY at 1080 by 8000 and laying
        // it out at the same bounds gives the grid room for every row, and the drag from y 7900
        // relies on this height.
        View refresh = (View) g.getParent();
        refresh.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        refresh.layout(0, 0, 1080, 8000);
    }

    /** The image Picasso shows or is loading into the view (its pending request, while the load is out). */
    private static String image(ImageView v) {
        // Looks the view up by reflection in Picasso's private targetToAction map; a hit gives the
        // pending request's uri as text.
        Map<?, ?> actions = ReflectionHelpers.getField(com.squareup.picasso.Picasso.with(v.getContext()), "targetToAction");
        Object action = actions.get(v);
        // With no pending action the address is no longer available, so the result only tells
        // whether a drawable is set: "shown" or null. A comparison with an address therefore holds
        // only while the load is still pending.
        if (action == null) return v.getDrawable() == null ? null : "shown";
        return String.valueOf(ReflectionHelpers.<com.squareup.picasso.Request>getField(action, "request").uri);
    }

    private static String collectLabel(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_collect)).getText().toString();
    }

    @Test
    public void headerAndGoodsPageByPageAndAProductTap() throws Exception {
        // Ten goods with ids 201 to 210 and names 店货1 to 店货10, all in shop 1; i = 10 gives id
        // "210", which the tap below expects.
        for (int i = 1; i <= 10; i++) {
            server.table("products").add(new LinkedHashMap<>(Map.of("id", "" + (200 + i), "name", "店货" + i, "pro_desc", "店货" + i,
                    "price", i, "img", server.url() + "files/cup-1.png", "pro_status", "1", "shop_id", "1", "user_id", "6")));
        }
        server.table("shops").get(0).remove("shopImage"); // a shop without logo still shows its background
        ViewShopDetailActivity a = open("1");
        // The first page shows 10 goods, and the test expects 12 after the pull-up below.
        GridView g = grid(a, 10);
        assertEquals("公告: 全场包邮", ((TextView) a.findViewById(R.id.tv_notice)).getText().toString());
        // 收藏 is the label for a shop not yet collected, as the toggle test shows.
        waitFor("collect state", () -> "收藏".equals(collectLabel(a)));
        ImageView bk = a.findViewById(R.id.iv_shop_bk);
        assertEquals(server.url() + "files/shop-1-bg.png", image(bk));

        layOutTall(g);
        // Drags up from near the bottom of the 8000-pixel layout to load the next page; layOutTall
        // must run first or the drag falls outside the laid-out list.
        drag((View) g.getParent(), 500, 7900, 500, 7300);
        g = grid(a, 12);
        assertTrue(texts(g).containsAll(java.util.List.of("店货10", "店货1")));
        View item = null;
        // Finds the on-screen row that shows 店货10; if several match, the last one wins.
        for (int i = 0; i < g.getChildCount(); i++) if (texts(g.getChildAt(i)).contains("店货10")) item = g.getChildAt(i);
        g.performItemClick(item, g.getPositionForView(item), 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        // pro_id is the product's id as a string: 200 + 10.
        assertEquals("210", next.getStringExtra("pro_id"));

        // a shop without notice says so
        server.table("shops").get(1).remove("shopNotices");
        ViewShopDetailActivity other = open("2");
        waitFor("notice", () -> "公告: 暂无公告".equals(((TextView) other.findViewById(R.id.tv_notice)).getText().toString()));
    }

    @Test
    public void collectAndCancelToggleTheLabelAndTheServersRecord() {
        ViewShopDetailActivity a = open("2");
        TextView collect = a.findViewById(R.id.tv_collect);
        // Waits for both the icon and the label, so the clicks below act on a page whose collect
        // state has loaded.
        waitFor("collect state", () -> collect.getCompoundDrawables()[0] != null && "收藏".equals(collectLabel(a)));
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("collected", () -> "取消收藏".equals(collectLabel(a)));
        // The favorite row stores the shop id as targetId, with targetType "1" for this shop
        // favorite.
        assertEquals("2", server.table("favorites").get(0).get("targetId"));
        assertEquals("1", server.table("favorites").get(0).get("targetType"));
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("cancelled", () -> "收藏".equals(collectLabel(a)));
        // Cancelling deletes the row rather than marking it.
        assertTrue(server.table("favorites").isEmpty());

        // collected again, then removed on another device: the server refuses, the label stays
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("collected", () -> "取消收藏".equals(collectLabel(a)));
        server.table("favorites").clear();
        a.findViewById(R.id.tv_collect).performClick();
        waitFor("refusal", () -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
        // The label flips only on the server's answer, so a refused cancel leaves it at 取消收藏.
        assertEquals("取消收藏", collectLabel(a));
    }

    @Test
    public void aRefusedPageIsToldOfAndEndsThePullAndCollectWaitsForTheShop() {
        Map<String, Object> me = server.table("users").get(0);
        // put returns the old sign value, which is kept to restore the login below; the changed
        // value makes the server answer every call with 请先登录.
        Object sign = me.put("signValue", "changed");   // calls are refused
        ViewShopDetailActivity a = open("2");
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // The empty favorites table at the end shows that this early click was not kept and sent
        // later.
        a.findViewById(R.id.tv_collect).performClick();   // no shop yet: nothing to collect
        SmartRefreshLayout refresh = a.findViewById(R.id.refreshLayout);
        // Dragging down from y 300 to 900 pulls to refresh; the state is Refreshing at once,
        // before any answer.
        drag(refresh, 500, 300, 500, 900);
        assertEquals(RefreshState.Refreshing, refresh.getState());
        // A refused reload must still end the pull and return to None.
        waitFor("refused pull ends", () -> refresh.getState() == RefreshState.None);

        me.put("signValue", sign);
        drag(refresh, 500, 300, 500, 900);
        // Shop 2 has two goods here, so this waits for 4 adapter entries.
        grid(a, 2);
        assertTrue(server.table("favorites").isEmpty());
    }

    private void pickBackground(ViewShopDetailActivity a) throws Exception {
        a.findViewById(R.id.iv_shop_bk).performClick();
        // Clicking the background opens the picker, which the test answers with a generated bk.png
        // through pickFromAlbum.
        pickFromAlbum(a, png(a, "bk.png", 0x336699));
    }

    @Test
    public void theOwnerChangesTheBackgroundThroughThePickerAndUpload() throws Exception {
        // a user without a shop: the upload goes through, the server refuses the change
        ViewShopDetailActivity other = open("1");
        grid(other, 2);
        pickBackground(other);
        waitFor("refusal", () -> "您还没有店铺".equals(ShadowToast.getTextOfLatestToast()));
        // Shop 1 keeps its old shopImg after the refusal.
        assertEquals(server.url() + "files/shop-1-bg.png", server.table("shops").get(0).get("shopImg"));

        // A third shop owned by userId "5"; since it is added last it sits at index 2, which is
        // read below.
        server.table("shops").add(new LinkedHashMap<>(Map.of("id", "3", "userId", "5", "shopName", "测试小店", "shopNotices", "新开张")));
        ViewShopDetailActivity a = open("3");
        // No goods, so the adapter holds only its 2 extra entries.
        grid(a, 0);
        pickBackground(a);
        Map<String, Object> shop = server.table("shops").get(2);
        ImageView bk = a.findViewById(R.id.iv_shop_bk);
        // Waits until the server row has a new shopImg and the background's pending Picasso
        // request is that same address.
        waitFor("background shown", () -> shop.get("shopImg") != null && shop.get("shopImg").equals(image(bk)));
        // Uploaded files are served under files/u.
        assertTrue(String.valueOf(shop.get("shopImg")).startsWith(server.url() + "files/u"));
    }
}
