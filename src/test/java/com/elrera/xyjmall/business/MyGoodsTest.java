/*
 * Drives the seller's goods screens under Robolectric against the test server that MallTest
 * provides. Each test logs in as user 6 and opens the goods list through myGoods. It follows the
 * intent the list starts and builds that activity from it, either the publish form in
 * GoodsAddActivity or BatchManageActivity. It then checks both the rows as the adapters draw them
 * and the rows the server's products table holds. tapRow and shown reach into the publish form's
 * ListView by position, and the tests rely on position 5 for the region, 7 for the price, 9 for
 * the category and 11 for publishing.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import java.io.File;
import java.nio.file.Files;
import java.util.*;

/** My goods (on sale / off shelf / all), publishing a product, batch management. */
public class MyGoodsTest extends SellerTest {

    /**
     * setup() runs create, start and resume, so the list's first load is already under way when
     * this returns, and callers must waitFor the rows.
     */
    private static ActivityController<MinePublishActivity> myGoods() {
        // as the 创业 tab starts it
        return Robolectric.buildActivity(MinePublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MinePublishActivity.class).putExtra("publish_type", 1)).setup();
    }

    private static void tapRow(GoodsAddActivity a, int position) {
        ListView form = a.findViewById(R.id.list_content);
        // getChildAt counts only the children that are laid out, so the position doubles as a
        // child index; that holds only while the form shows from row 0, and the view, position and
        // id passed reach the form's item listener as a real tap would.
        form.performItemClick(form.getChildAt(position), position, position);
    }

    /** What a row of the publish form shows. */
    private static List<String> shown(GoodsAddActivity a, int position) {
        ListView form = a.findViewById(R.id.list_content);
        // Builds a fresh row from the adapter instead of reading the on-screen child, so the texts
        // follow the adapter's current data even before the list lays out again.
        return texts(form.getAdapter().getView(position, null, form));
    }

    @Test
    public void aProductIsPublishedWithItsPicturesAndCategoryAndAppearsUnderMyGoods() throws Exception {
        login("6", "600", "T");
        ActivityController<MinePublishActivity> mine = myGoods();
        ListView onSale = mine.get().findViewById(R.id.list_content);
        // The seed gives shop 1 two products, and the first one's row joins title, status, sale
        // price and commission.
        waitFor("my goods", () -> rows(onSale).size() == 2);
        assertEquals("明前龙井 250g 罐装 销售中 售价:  ¥198.0 佣金:  ¥10.0", rows(onSale).get(0));
        mine.get().findViewById(R.id.tv_goods_add).performClick();
        // The add button starts the form with target_type 1, and the same intent is reused below
        // to build two separate forms.
        Intent add = shadowOf(mine.get()).getNextStartedActivity();
        assertEquals(1, add.getIntExtra("target_type", 0));
        GoodsAddActivity a = Robolectric.buildActivity(GoodsAddActivity.class, add).setup().get();
        type(a, R.id.et_title, "高山云雾茶");
        type(a, R.id.et_content, "高山云雾茶 100g");
        // Tapping the publish row with no banner picture yet is refused with a toast before
        // anything is sent.
        tapRow(a, 11);
        assertEquals("请选择商品轮播图", ShadowToast.getTextOfLatestToast());
        // two banner pictures (the add cell opens the album for up to 9), then one detail picture
        GridView grid = a.findViewById(R.id.grid_picture);
        // While the grid is empty, position 0 is the add cell that opens the album.
        grid.performItemClick(null, 0, 0);
        String banner1 = png(a, "b1.png", 0x2e8b57), banner2 = png(a, "b2.png", 0x8fbc8f);
        // The grid count of 3 that follows is the two picked pictures plus the add cell.
        assertEquals(9, pickFromAlbum(a, banner1, banner2).getIntExtra("maxSelectNum", 0));
        assertEquals(3, grid.getAdapter().getCount());
        // The detail tab keeps its own picture list, so it starts with only the add cell.
        a.findViewById(R.id.rb_deyail_pic).performClick();
        assertEquals(1, grid.getAdapter().getCount());
        grid.performItemClick(null, 0, 0);
        pickFromAlbum(a, png(a, "d1.png", 0xf5deb3));
        tapRow(a, 5); // region
        // The picker's second child holds the scrolling lists (the first list is provinces), and
        // its first child holds the buttons, whose second one confirms the choice.
        ViewGroup picker = (ViewGroup) latestPopup().getContentView().findViewById(R.id.pick_view);
        ((ListView) ((ViewGroup) picker.getChildAt(1)).getChildAt(0)).performItemClick(null, 1, 1);
        ((ViewGroup) picker.getChildAt(0)).getChildAt(1).performClick();
        tapRow(a, 7); // price: a blank freight keeps the commission typed; a lone "." is refused
        View sheet = latestPopup().getContentView();
        ((EditText) sheet.findViewById(R.id.et_freight)).setText("");
        ((EditText) sheet.findViewById(R.id.et_commission)).setText("8");
        // A blank freight must not wipe the other fields: reopening the sheet still shows the
        // commission, now as "8.0".
        sheet.findViewById(R.id.tv_ensure).performClick();
        // The reopened sheet is the same content view as before, which is why the sheet variable
        // still reaches its fields.
        tapRow(a, 7);
        assertEquals("8.0", ((EditText) sheet.findViewById(R.id.et_commission)).getText().toString());
        ((EditText) sheet.findViewById(R.id.et_price_cost)).setText(".");
        sheet.findViewById(R.id.tv_ensure).performClick();
        assertEquals("请输入正确的数字", ShadowToast.getTextOfLatestToast());
        // The refused sheet leaves the row showing the seed's starting value.
        assertEquals("[¥10.0]", shown(a, 7).toString());
        tapRow(a, 7); // price: commission may stay blank
        View price = latestPopup().getContentView();
        ((EditText) price.findViewById(R.id.et_price_old)).setText("88");
        ((EditText) price.findViewById(R.id.et_price_cost)).setText("99");
        ((EditText) price.findViewById(R.id.et_stock)).setText("20");
        ((EditText) price.findViewById(R.id.et_freight)).setText("5");
        ((EditText) price.findViewById(R.id.et_commission)).setText("");
        price.findViewById(R.id.tv_ensure).performClick();
        // The categories come from the server, so the row is tapped again until the shown popup is
        // neither the region picker nor the price sheet.
        waitFor("category list", () -> { tapRow(a, 9); return latestPopup().isShowing() && latestPopup().getContentView().findViewById(R.id.pick_view) == null
                && latestPopup().getContentView().findViewById(R.id.et_stock) == null; });
        ListView categories = latestPopup().getContentView().findViewById(R.id.list_content);
        categories.performItemClick(null, 2, 2); // 杯具
        // Province item 1 gives a region starting with the province and city shown here.
        assertTrue(shown(a, 5).get(1).startsWith("湖南省长沙市"));
        // The row shows the et_price_cost value (99), while et_price_old goes to the server as
        // price.
        assertEquals("[¥99.0]", shown(a, 7).toString());
        assertEquals("[分类, 杯具]", shown(a, 9).toString());
        tapRow(a, 11);
        waitFor("published", () -> "商品发布成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(a.isFinishing());
        // The newest product is the last row of the table; category position 2 is sent as cid 3,
        // and the three images are the two banners plus one detail picture.
        Map<String, Object> p = server.table("products").get(server.table("products").size() - 1);
        assertEquals("高山云雾茶", p.get("name"));
        assertEquals("3", p.get("cid"));
        assertEquals("1", p.get("shop_id"));
        assertEquals(88.0, p.get("price"));
        assertEquals(99.0, p.get("cost_price"));
        assertEquals(20, p.get("stock"));
        assertEquals(3, ((List<?>) p.get("_images")).size());
        // The first list is torn down so that the new one loads the products afresh.
        mine.pause().stop().destroy();
        ListView again = myGoods().get().findViewById(R.id.list_content);
        // The new product is appended after the shop's two seeded ones.
        waitFor("the new product under my goods", () -> rows(again).size() == 3);
        assertTrue(rows(again).get(2).startsWith("高山云雾茶 100g 销售中 售价:  ¥99.0"));

        // the price sheet never opened: the starting values that passed the checks are the ones sent;
        // 发布 tapped again with another picture while the first upload runs: that picture alone is published
        GoodsAddActivity b = Robolectric.buildActivity(GoodsAddActivity.class, add).setup().get();
        type(b, R.id.et_title, "白毫银针");
        type(b, R.id.et_content, "白毫银针 50g");
        GridView pics = b.findViewById(R.id.grid_picture);
        pics.performItemClick(null, 0, 0);
        pickFromAlbum(b, banner1);
        tapRow(b, 5);
        ViewGroup region = (ViewGroup) latestPopup().getContentView().findViewById(R.id.pick_view);
        ((ListView) ((ViewGroup) region.getChildAt(1)).getChildAt(0)).performItemClick(null, 1, 1);
        ((ViewGroup) region.getChildAt(0)).getChildAt(1).performClick();
        waitFor("category list", () -> { tapRow(b, 9); return latestPopup().getContentView().findViewById(R.id.pick_view) == null; });
        ((ListView) latestPopup().getContentView().findViewById(R.id.list_content)).performItemClick(null, 2, 2);
        // Holding the server's monitor keeps banner1's upload from being answered while the first
        // picture is deleted and banner2 is picked in its place.
        synchronized (server) { // banner1's upload waits at the server meanwhile
            tapRow(b, 11);
            // Two children are the picked picture and the add cell.
            waitFor("pictures", () -> pics.getChildCount() == 2);
            pics.getChildAt(0).findViewById(R.id.del_btn).performClick();
            pics.performItemClick(null, 0, 0);
            pickFromAlbum(b, banner2);
        }
        // Once the monitor is released, the blocked upload is answered before publishing again.
        waitForQueuedAnswer();
        tapRow(b, 11);
        waitFor("published", b::isFinishing);
        Map<String, Object> q = server.table("products").get(server.table("products").size() - 1);
        // These are the form's starting price, cost price and stock, sent unchanged because the
        // sheet never opened.
        assertEquals(List.of("白毫银针", 0.01, 10.0, 123), List.of(q.get("name"), q.get("price"), q.get("cost_price"), q.get("stock")));
        // The published main image is byte for byte banner2, so the superseded banner1 upload did
        // not reach the product.
        assertArrayEquals(Files.readAllBytes(new File(banner2).toPath()), fetch((String) q.get("img")));
    }

    @Test
    public void myOwnGoodsOpenedBesideMyShopsShowTheirOwnRows() {
        login("6", "600", "T");
        // A copy of the first seeded product with an empty shop_id and id 9 belongs to the user
        // rather than to shop 1.
        Map<String, Object> own = new LinkedHashMap<>(server.table("products").get(0));
        own.put("id", "9");
        own.put("shop_id", "");
        own.put("pro_desc", "自家茶 一斤");
        server.table("products").add(own);
        ListView shop = myGoods().get().findViewById(R.id.list_content);
        // The shop list still shows only its two products, so the shopless copy is not counted
        // under the shop.
        waitFor("my shop's goods", () -> rows(shop).size() == 2);
        // my own publishings (as the 个人信息 tab starts them) while the shop's are still open
        ListView mine = Robolectric.buildActivity(MinePublishActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                MinePublishActivity.class).putExtra("publish_type", 0)).setup().get().findViewById(R.id.list_content);
        // The publish_type 0 list shows only the user's own product, even while the shop's list is
        // alive.
        waitFor("my own goods", () -> rows(mine).size() == 1);
        assertTrue(rows(mine).get(0).startsWith("自家茶 一斤"));
    }

    @Test
    public void batchManageTakesOffAndDeletesTheSelectedGoods() {
        login("6", "600", "T");
        MinePublishActivity mine = myGoods().get();
        mine.findViewById(R.id.tv_goods_manage).performClick();
        BatchManageActivity a = Robolectric.buildActivity(BatchManageActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
        ListView list = a.findViewById(R.id.list_products);
        waitFor("goods", () -> rows(list).size() == 2);
        // Taking goods off with nothing ticked is refused with a toast.
        a.findViewById(R.id.st_below).performClick();
        assertEquals("请先选择商品", ShadowToast.getTextOfLatestToast());
        list.getChildAt(1).findViewById(R.id.iv_check).performClick();
        a.findViewById(R.id.st_below).performClick();
        // Only the ticked second product changes: its pro_status on the server becomes "0" and its
        // row's status text changes.
        waitFor("taken off", () -> "0".equals(server.table("products").get(1).get("pro_status")) && rows(list).get(1).contains("未上架"));
        assertEquals("1", server.table("products").get(0).get("pro_status"));
        assertTrue(rows(list).get(0).contains("销售中"));
        ((TextView) a.findViewById(R.id.nav_right_text)).performClick(); // 全选
        // After select-all, delete sets pro_status "-1" on both products, and the list drops them.
        a.findViewById(R.id.st_delete).performClick();
        waitFor("deleted", () -> rows(list).isEmpty());
        assertEquals("-1", server.table("products").get(0).get("pro_status"));
        assertEquals("-1", server.table("products").get(1).get("pro_status"));
    }
}
