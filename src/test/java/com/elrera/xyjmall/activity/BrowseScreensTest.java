/*
 * Exercises search, the new and self-run goods lists, and the web page screen against the seeded
 * mall server. Two tests copy products row 1 under new ids, which pushes the result counts past
 * the 20-row first page. A pull-up on refreshLayout, made with DistributionFragmentTest.drag, then
 * has a second page to append. Grid taps are checked through the pro_id extra of the next started
 * intent.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.fragment.DistributionFragmentTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Search, new and self-run goods, the web page. */
public class BrowseScreensTest extends MallTest {

    private static String openedProduct(Activity activity, GridView grid, int position) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each call checks the
        // intent started by this tap.
        grid.performItemClick(null, position, 0);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), next.getComponent().getClassName());
        return next.getStringExtra("pro_id");
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.nav_title)).getText().toString();
    }

    @Test
    public void searchListsTheMatchingGoodsAndANoMatchEmptiesTheGrid() {
        SearchGoodsActivity activity = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_goods);
        EditText box = activity.findViewById(R.id.et_search);
        box.setText("茶");
        activity.findViewById(R.id.tv_search).performClick();
        // The seeded products hold two tea matches, and position 1 must open product id 2.
        waitFor("tea results", () -> grid.getAdapter().getCount() == 2);
        assertEquals("2", openedProduct(activity, grid, 1));

        box.setText("不存在的东西");
        activity.findViewById(R.id.tv_search).performClick();
        // The count must drop to zero, so a new search replaces the earlier results rather than
        // appending to them.
        waitFor("no results", () -> grid.getAdapter().getCount() == 0);
    }

    @Test
    public void aSearchPageThatFailedToLoadIsAskedForAgain() {
        for (int i = 1; i <= 20; i++) {   // 22 tea goods: two pages
            // A copy of row 1 keeps the fields that match 茶; only the id changes, giving ids 201
            // to 220.
            Map<String, Object> p = new LinkedHashMap<>(server.table("products").get(1));
            p.put("id", String.valueOf(200 + i));
            server.table("products").add(p);
        }
        SearchGoodsActivity activity = Robolectric.buildActivity(SearchGoodsActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.grid_goods);
        ((EditText) activity.findViewById(R.id.et_search)).setText("茶");
        activity.findViewById(R.id.tv_search).performClick();
        waitFor("page 1", () -> grid.getAdapter().getCount() == 20);
        // Selecting the last row and idling puts the grid at its end, which the pull-up for more
        // needs.
        grid.setSelection(19);
        ShadowLooper.idleMainLooper();
        Map<String, Object> me = server.table("users").get(0);
        // put returns the old value, which is kept in sign for restoring. With signValue changed
        // the server refuses the request, and the app shows 请先登录.
        Object sign = me.put("signValue", "changed");   // the next call is refused
        DistributionFragmentTest.drag(activity.findViewById(R.id.refreshLayout), -150);
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        me.put("signValue", sign);
        // With the sign restored, the same pull must request page 2 again rather than skip it: 20
        // + 2 = 22 rows.
        DistributionFragmentTest.drag(activity.findViewById(R.id.refreshLayout), -150);
        waitFor("page 2 appended", () -> grid.getAdapter().getCount() == 22);
    }

    @Test
    public void newGoodsLoadMoreAppendsAndSelfRunShowsTheOwnShopsGoods() {
        // Twenty-one copies are given to shop 2 with increasing publish_time values, so id 221 is
        // the newest.
        for (int i = 1; i <= 21; i++) {
            Map<String, Object> p = new LinkedHashMap<>(server.table("products").get(1));
            p.put("id", String.valueOf(200 + i));
            p.put("shop_id", "2");
            p.put("publish_time", "2025-01-" + (10 + i) + " 10:00:00");
            server.table("products").add(p);
        }
        Intent newest = new Intent(RuntimeEnvironment.getApplication(), NewOnLineActivity.class).putExtra("type", 0);
        NewOnLineActivity activity = Robolectric.buildActivity(NewOnLineActivity.class, newest).setup().get();
        assertEquals("最新上线", title(activity));
        GridView grid = activity.findViewById(R.id.list_content);
        waitFor("page 1", () -> grid.getAdapter().getCount() == 20);
        // The list is ordered newest first, so id 221 heads page 1.
        assertEquals("221", openedProduct(activity, grid, 0));
        grid.setSelection(19);
        ShadowLooper.idleMainLooper();
        DistributionFragmentTest.drag(activity.findViewById(R.id.refreshLayout), -150);
        int all = 26;   // 5 seeded goods on sale + 21
        waitFor("page 2 appended", () -> grid.getAdapter().getCount() == all);
        // Appending page 2 leaves the first row unchanged.
        assertEquals("221", openedProduct(activity, grid, 0));

        Intent self = new Intent(RuntimeEnvironment.getApplication(), NewOnLineActivity.class).putExtra("type", 1);
        NewOnLineActivity own = Robolectric.buildActivity(NewOnLineActivity.class, self).setup().get();
        assertEquals("自营", title(own));
        GridView ownGrid = own.findViewById(R.id.list_content);
        waitFor("self-run goods", () -> ownGrid.getAdapter().getCount() == 2);   // shop 1 is the self-run one
        // Position 1 of the self-run grid must open product 2.
        assertEquals("2", openedProduct(own, ownGrid, 1));
    }

    @Test
    public void webPageLoadsTheUrlUnderItsTitleAndShowsTheErrorPageOnFailure() {
        String url = server.url() + "files/banner-2.png";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("title", "好商贷");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        assertEquals("好商贷", title(activity));
        WebView web = (WebView) activity.findViewById(R.id.webview_web);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Fires the error callback with code -2 (WebViewClient.ERROR_HOST_LOOKUP) on the client
        // that the activity installed, which must switch the view to the bundled error page.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "net::ERR_NAME_NOT_RESOLVED", url);
        assertEquals("file:///android_asset/www/error.html", shadowOf(web).getLastLoadedUrl());

        Intent untitled = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class).putExtra("url", url);
        // Without a title extra, the screen falls back to 湘游纪.
        assertEquals("湘游纪", title(Robolectric.buildActivity(WebViewActivity.class, untitled).setup().get()));
    }
}
