/*
 * Covers MainActivity's 分销员 tab. It checks that the category pager is built from the server's
 * categories, with a RecommendFragment first and CategoryFragments after, and that the top icons
 * open their screens. It also checks the recommend page: its banners, recommended products,
 * flash-sale label and countdown, shortcut tiles, and pull-to-refresh. start waits for the tabs to
 * match the categories table, and recommend finds the recommend page's view. drag turns a distance
 * in dp into a pixel gesture and is shared with the other tests.
 */
package com.elrera.xyjmall.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.NewOnLineActivity;
import com.elrera.xyjmall.activity.OrderListActivity;
import com.elrera.xyjmall.activity.PersonShoppingMallActivity;
import com.elrera.xyjmall.activity.SearchGoodsActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.activity.TimePurchaseActivity;
import com.elrera.xyjmall.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The 分销员 tab with its category pager and the recommend page. */
public class DistributionFragmentTest extends MallTest {

    /**
     * Tab count equal to the categories table size means the category request has fully filled the
     * tab strip.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tl_category);
        waitFor("categories", () -> tabs.getTabCount() == server.table("categories").size());
        return activity;
    }

    /** The view of the pager's recommend page. */
    private static View recommend(MainActivity activity) {
        // "tab1" is the tag the 分销员 tab fragment is found under in the activity's fragment
        // manager.
        DistributionFragment tab = (DistributionFragment) activity.getSupportFragmentManager().findFragmentByTag("tab1");
        View[] page = new View[1];
        // Polls the tab's child fragments until the RecommendFragment has been created and has a
        // view.
        waitFor("recommend page", () -> {
            for (android.support.v4.app.Fragment f : tab.getChildFragmentManager().getFragments()) {
                if (f instanceof RecommendFragment) page[0] = f.getView();
            }
            return page[0] != null;
        });
        return page[0];
    }

    private static void assertStarted(MainActivity activity, Class<?> screen) {
        // getNextStartedActivity takes the next intent started from the activity, so successive
        // calls walk through the starts in order.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    /** A finger drag of dy dp over the view (positive pulls down). */
    public static void drag(View v, int dy) {
        // The distance is scaled by density and the start sits 200 dp down. At density 2, a dy of
        // 150 drags from y 400 px to 700 px. x stays at 100 px.
        float d = v.getResources().getDisplayMetrics().density, y = 200 * d;
        drag(v, 100, y, 100, y + dy * d);
    }

    @Test
    public void categoriesFillThePagerAndTheIconsOpenTheirScreens() {
        MainActivity activity = start();
        TabLayout tabs = activity.findViewById(R.id.tl_category);
        ViewPager pager = activity.findViewById(R.id.fragment_view_pager);
        assertEquals("茶叶", tabs.getTabAt(1).getText().toString());
        // instantiateItem returns the fragment the adapter holds for a position: the recommend
        // page at 0, a category page at 1.
        assertTrue(pager.getAdapter().instantiateItem(pager, 0) instanceof RecommendFragment);
        assertTrue(pager.getAdapter().instantiateItem(pager, 1) instanceof CategoryFragment);

        // rb_other hides the fragment area and shows scroll_area, and rb_mall brings the fragment
        // area back.
        activity.findViewById(R.id.rb_other).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_fragment).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scroll_area).getVisibility());
        activity.findViewById(R.id.rb_mall).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_fragment).getVisibility());

        activity.findViewById(R.id.iv_account).performClick();
        assertStarted(activity, PersonShoppingMallActivity.class);
        activity.findViewById(R.id.iv_search).performClick();
        assertStarted(activity, SearchGoodsActivity.class);
        activity.findViewById(R.id.iv_order).performClick();
        Intent order = shadowOf(activity).getNextStartedActivity();
        assertEquals(OrderListActivity.class.getName(), order.getComponent().getClassName());
        // The order icon opens OrderListActivity on position 1.
        assertEquals(1, order.getIntExtra("position", 0));
        activity.findViewById(R.id.iv_ordercart).performClick();
        assertStarted(activity, ShopCartListActivity.class);
    }

    @Test
    public void recommendShowsBannerAndProductsAndOpensWhatIsTapped() {
        // a detail image ahead of the banners: the banner shows only the type-0 ones
        Map<String, Object> detail = new LinkedHashMap<>();
        // A type-1 row is put first in the banners table, so the banner must skip it rather than
        // simply show the first rows.
        detail.put("type", 1);
        detail.put("image_url", server.url() + "files/tea-2.png");
        detail.put("index_url", "main/goods_detalis?pro_id=3");
        server.table("banners").add(0, detail);
        MainActivity activity = start();
        View page = recommend(activity);
        ListView list = page.findViewById(R.id.list_content);
        // More than one row is awaited because the list holds one extra row besides the products.
        waitFor("products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        List<Map<String, Object>> recommended = new java.util.ArrayList<>();
        // Counts products flagged _recommend. The list must hold one row for each, plus the extra
        // row.
        for (Map<String, Object> p : server.table("products")) {
            if (Boolean.TRUE.equals(p.get("_recommend"))) recommended.add(p);
        }
        assertEquals(recommended.size() + 1, list.getAdapter().getCount());

        ViewPager bannerPager = (ViewPager) ((ViewGroup) page.findViewById(R.id.banner)).getChildAt(0);
        // Only the two type-0 banners remain after the type-1 row is skipped.
        assertEquals(2, bannerPager.getAdapter().getCount());
        // The first banner's link opens GoodDetailActivity for product "1". The second opens
        // WebViewActivity with the banner image's own URL.
        bannerPager.getChildAt(0).performClick();
        Intent product = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1", product.getStringExtra("pro_id"));
        bannerPager.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.url() + "files/banner-2.png", web.getStringExtra("url"));

        // Position 2 maps to recommended.get(1): position 0 is the extra row and position 1 the
        // first recommended product.
        list.performItemClick(null, 2, 0);
        Intent row = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), row.getComponent().getClassName());
        assertEquals(recommended.get(1).get("id"), row.getStringExtra("pro_id"));

        // the running flash-sale section and its countdown
        Map<String, Object> running = server.table("timeSections").get(1);
        TextView section = page.findViewById(R.id.tv_time_section);
        waitFor("flash-sale label", () -> section.getText().length() > 0);
        assertEquals(running.get("time") + "点场", section.getText().toString());
        TextView countDown = page.findViewById(R.id.tv_count_down);
        // Accepts a countdown shown either as two or as three two-digit groups.
        waitFor("countdown", () -> countDown.getText().toString().matches("\\d\\d:\\d\\d(:\\d\\d)?"));

        page.findViewById(R.id.purchase_hold).performClick();
        assertStarted(activity, TimePurchaseActivity.class);
        page.findViewById(R.id.tv_new_line).performClick();
        Intent newest = shadowOf(activity).getNextStartedActivity();
        assertEquals(NewOnLineActivity.class.getName(), newest.getComponent().getClassName());
        // The new-products tile passes type 0 and the self-support tile type 1, both read from the
        // started intent.
        assertEquals(0, newest.getIntExtra("type", -1));
        page.findViewById(R.id.self_support_hold).performClick();
        assertEquals(1, shadowOf(activity).getNextStartedActivity().getIntExtra("type", -1));
        page.findViewById(R.id.haoshangdai_hold).performClick();
        assertEquals("好商贷", shadowOf(activity).getNextStartedActivity().getStringExtra("title"));
    }

    @Test
    public void pullToRefreshReloadsTheRecommendList() {
        MainActivity activity = start();
        View page = recommend(activity);
        ListView list = page.findViewById(R.id.list_content);
        waitFor("products", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        int before = list.getAdapter().getCount();
        // Flags a further product as recommended on the server, so a refresh must show exactly one
        // more row than before.
        server.table("products").get(3).put("_recommend", true);
        // A positive distance pulls down, which starts a refresh rather than load-more.
        drag(page.findViewById(R.id.refreshLayout), 150);
        waitFor("refreshed list", () -> list.getAdapter().getCount() == before + 1);
    }
}
