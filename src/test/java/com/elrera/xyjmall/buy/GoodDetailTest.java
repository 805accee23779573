/*
 * Tests the product detail screen, opened with a pro_id extra, against the seeded products, cart,
 * favorites and timeSections tables. open waits until the title view exists; popup measures and
 * lays out the spec popup so its rows exist; text finds the view that shows an exact string. The
 * tests cover prices and flash sales, spec and stock limits, splitting of tall detail pictures
 * with row reuse, collecting, sharing through WeChat or a clipboard code that MainActivity reads,
 * and the shop and cart links.
 */
package com.elrera.xyjmall.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.GoodDetailActivity;
import com.elrera.xyjmall.activity.OrderEditActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.elrera.xyjmall.adapter.GoodsDetailAdapter;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/** Product detail, spec popup, cart, buy now, collect, share, shop and cart icons. */
public class GoodDetailTest extends MallTest {

    static GoodDetailActivity open(String id) {
        GoodDetailActivity a = Robolectric.buildActivity(GoodDetailActivity.class,
                new Intent().putExtra("pro_id", id)).setup().get();
        // The title view appears only once the detail has loaded, so its presence marks the end of
        // loading.
        waitFor("detail of " + id, () -> a.findViewById(R.id.tv_goods_title) != null);
        return a;
    }

    /** The shown popup's content, laid out so its list rows exist. */
    static View popup() {
        PopupWindow w = latestPopup();
        assertTrue(w.isShowing());
        View v = w.getContentView();
        // A width of exactly 1080 and a height of up to 1920 let the popup's lists create their
        // rows; callers call this again after each tap, because a choice may rebuild the content.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 1080, v.getMeasuredHeight());
        return v;
    }

    static TextView text(View root, String s) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        // findViewsWithText matches any view whose text contains the string regardless of case, so
        // the loop keeps only an exact match.
        root.findViewsWithText(out, s, View.FIND_VIEWS_WITH_TEXT);
        for (View v : out) if (((TextView) v).getText().toString().equals(s)) return (TextView) v;
        throw new AssertionError("no view shows " + s + " in " + texts(root));
    }

    private static ClipboardManager clipboard() {
        return (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    @Test
    public void showsTheProductWithItsFlashSaleOrStartTimeAndAnUnknownIdIsToldOf() {
        List<String> shown = texts(open("2").getWindow().getDecorView());
        // Product 2 is on flash sale: its row shows the sale line with its count, the stock, the
        // freight and the shop's name.
        for (String s : new String[]{"青瓷茶杯 两只装", "手工青瓷茶杯 两只装", "¥39.0", "限时购 | 30件", "数量:80", "运费:8.0", "小禾自营店"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        GoodDetailActivity upcoming = open("3");
        // Product 3's sale has not started, and its start time comes from the third time section.
        String start = (String) server.table("timeSections").get(2).get("time");
        assertTrue(texts(upcoming.getWindow().getDecorView()).contains("今日" + start + "开抢"));

        // An unknown id still builds the screen, and the server's refusal arrives as a toast.
        Robolectric.buildActivity(GoodDetailActivity.class, new Intent().putExtra("pro_id", "99")).setup();
        waitFor("error toast", () -> "商品不存在".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aPickedVariantAndQuantityGoToTheCartAndToBuyNow() throws Exception {
        GoodDetailActivity a = open("2");
        a.findViewById(R.id.ll_choice).performClick();
        View pop = popup();
        text(pop, "粉青").performClick();
        pop = popup();
        text(pop, "150ml").performClick();
        pop.findViewById(R.id.tv_add).performClick();
        // Two taps raise the quantity from 1 to 3, the count later sent to the cart.
        pop.findViewById(R.id.tv_add).performClick();
        assertEquals("已选:粉青,150ml", ((TextView) pop.findViewById(R.id.tv_good_spec)).getText().toString());
        assertEquals("¥195.0", ((TextView) pop.findViewById(R.id.tv_good_price)).getText().toString());

        // a tap on the cart button outside the popup first closes it, then confirms the choice
        latestPopup().dismiss();
        a.findViewById(R.id.st_shop_car).performClick();
        waitFor("cart toast", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> row = server.table("cart").get(0);
        // skuId 24 is the sku the server holds for that colour and size pair.
        assertEquals("24", row.get("skuId"));
        assertEquals(3, ((Number) row.get("cartNum")).intValue());
        assertEquals("粉青,150ml", ((TextView) a.findViewById(R.id.tv_size)).getText().toString());

        Thread.sleep(250);
        // The first buy tap only opens the spec popup; after it is dismissed, the next tap starts
        // the order screen.
        a.findViewById(R.id.st_buy).performClick();
        assertTrue(latestPopup().isShowing());
        latestPopup().dismiss();
        a.findViewById(R.id.st_buy).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        List<OrderEditItemBean> items = next.getParcelableArrayListExtra("product");
        assertEquals("2", items.get(0).product_id);
        assertEquals("24", items.get(0).product_skuId);
        assertEquals(3, items.get(0).goodNum);
        // The freight of 8 passed to the order matches the freight shown on the detail.
        assertEquals(8f, items.get(0).fright, 0);
    }

    @Test
    public void theQuantityStopsAtTheStock() throws Exception {
        // The third product row is product 3, now limited to 2 in stock, so three taps on add stop
        // at 2.
        server.table("products").get(2).put("stock", 2);
        GoodDetailActivity a = open("3");
        a.findViewById(R.id.st_shop_car).performClick();
        View pop = popup();
        for (int i = 0; i < 3; i++) pop.findViewById(R.id.tv_add).performClick();
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_number)).getText().toString());
        latestPopup().dismiss();
        a.findViewById(R.id.st_shop_car).performClick();
        waitFor("cart toast", () -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, ((Number) server.table("cart").get(0).get("cartNum")).intValue());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theFirstSpecLimitsTheQuantityAndBuyNowCarriesTheChosenSpecsPrice() {
        ((List<Map<String, Object>>) server.table("products").get(0).get("_diffs")).get(0).put("stock", 2);
        GoodDetailActivity a = open("1"); // no flash sale
        a.findViewById(R.id.st_buy).performClick();
        View pop = popup();
        for (int i = 0; i < 3; i++) pop.findViewById(R.id.tv_add).performClick();
        // The first spec's stock of 2 caps the quantity before any other spec is chosen.
        assertEquals("2", ((TextView) pop.findViewById(R.id.tv_number)).getText().toString());
        text(pop, "500g").performClick();
        popup().findViewById(R.id.tv_add).performClick();
        latestPopup().dismiss();
        a.findViewById(R.id.st_buy).performClick();
        List<OrderEditItemBean> items = shadowOf(a).getNextStartedActivity().getParcelableArrayListExtra("product");
        assertEquals("12", items.get(0).product_skuId);
        // The order carries the sku and price of the chosen 500g spec, not those of the first
        // spec.
        assertEquals(318f, items.get(0).price, 0);
    }

    @Test
    public void aDetailPictureThatIsAlsoTheListPictureLeavesTheShownOneWhole() {
        GoodDetailActivity a = open("3"); // honey-1.png is its list and its detail picture
        a.findViewById(R.id.ll_choice).performClick();
        ImageView logo = popup().findViewById(R.id.iv_logo);
        // Each round lets a batch of picture loads finish until the popup's logo has a drawable.
        waitFor("list picture", () -> {
            passPictureBatch();
            return logo.getDrawable() != null;
        });
        ListView list = a.findViewById(R.id.list_content);
        list.setSelection(1);
        waitFor("detail picture", () -> {
            passPictureBatch();
            ShopCartTest.layout(a);
            // The last visible child holds the scrolled-to detail row, whose iv_desc shows the
            // detail picture.
            ImageView row = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.iv_desc);
            return row != null && row.getDrawable() != null;
        });
        // The detail load of the same file did not recycle the bitmap that the popup's logo still
        // shows.
        assertFalse(((BitmapDrawable) logo.getDrawable()).getBitmap().isRecycled());
    }

    /** A black PNG 100 px wide in the app's files, as a file URL. */
    private static String tallPng(String name, int height) throws IOException {
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        // A new BufferedImage of type TYPE_INT_RGB is all black, and writing it with ImageIO gives
        // a real PNG for the loader to read from disk.
        ImageIO.write(new BufferedImage(100, height, BufferedImage.TYPE_INT_RGB), "png", f);
        return "file://" + f.getAbsolutePath();
    }

    /** Scrolls list row pos to the top and lays the screen out at the device's 320x470. */
    private static void showRow(GoodDetailActivity a, int pos) {
        ((ListView) a.findViewById(R.id.list_content)).setSelection(pos);
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 320, 470);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void detailPicturesAreSplitInPlaceAndALateOrFailedLoadChangesNoOtherRow() throws Exception {
        // product 4 gets a missing picture, two plain ones and two over the 4096 px limit
        List<Object> imgs = (List<Object>) server.table("products").get(3).get("_images");
        for (String url : List.of(server.url() + "files/none.png", server.url() + "files/tea-1.png",
                server.url() + "files/cup-1.png", tallPng("a.png", 4200), tallPng("b.png", 4700))) {
            imgs.add(new HashMap<>(Map.of("type", 1, "img_url", url)));
        }
        List<Throwable> crashes = new CopyOnWriteArrayList<>();
        // Exceptions that escape on this thread are collected instead of ending the run, and the
        // finally block removes the handler.
        Thread.currentThread().setUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            GoodDetailActivity a = open("4");
            ListView list = a.findViewById(R.id.list_content);
            // The list adds a header, so its adapter wraps GoodsDetailAdapter, which is unwrapped
            // to read the items.
            GoodsDetailAdapter pics = (GoodsDetailAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
            // the rows are shown, scrolled off under the header and shown again before any load ends
            showRow(a, 1);
            showRow(a, 0);
            showRow(a, 1);
            // the 470 px screen cuts a into 9 slices (the last 440 px high) and b into 10, each in its place
            waitFor("pictures split", () -> {
                passPictureBatch();
                int plain = 0;
                for (int i = 0; i < pics.getCount(); i++) if (pics.getItem(i).bmp == null) plain++;
                // 22 items are the missing picture, the two plain ones, 9 slices of a and 10 of b;
                // only the three unsplit items have no bmp.
                return pics.getCount() == 22 && plain == 3;
            });
            assertTrue(pics.getItem(1).path.endsWith("tea-1.png"));
            // Item 11 is a's ninth slice: 4200 = 8 × 470 + 440, and 440 rows drawn at the 320 px
            // width of a 100 px picture give 440 × 3.2 = 1408.
            assertEquals(1408, pics.getItem(11).bmp.getHeight());

            // the plain pictures' rows are shown again and reused for a slice of b before their loads end:
            // the slice stays
            showRow(a, 0);
            showRow(a, 2);
            showRow(a, 0);
            showRow(a, 18);
            // Twenty rounds of batches, 50 ms apart, give every late load time to finish before
            // the rows are checked.
            for (int i = 0; i < 20; i++) {
                passPictureBatch();
                Thread.sleep(50);
            }
            assertEquals(18, list.getFirstVisiblePosition());
            ImageView top = list.getChildAt(0).findViewById(R.id.iv_desc);
            // Position 18 counts the header, so its row is adapter item 17, one of b's slices
            // (items 12 to 21).
            assertSame(pics.getItem(17).bmp, ((BitmapDrawable) top.getDrawable()).getBitmap());
            // the missing picture leaves its row empty and the app running
            assertEquals(List.of(), crashes);
        } finally {
            Thread.currentThread().setUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void theStarCollectsAndCancelsAndAFailedCancelKeepsIt() {
        GoodDetailActivity a = open("1");
        ImageView star = a.findViewById(R.id.iv_collect);
        star.performClick();
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Collecting stores the product id as targetId and switches the star to its full drawable.
        assertEquals("1", server.table("favorites").get(0).get("targetId"));
        assertEquals(R.drawable.base_icon_star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
        star.performClick();
        waitFor("cancelled", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("favorites").isEmpty());

        star.performClick();
        waitFor("collected again", () -> server.table("favorites").size() == 1);
        waitFor("star", () -> shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.base_icon_star_full);
        // Emptying the table on the server makes the next cancel fail, and the star stays full.
        server.table("favorites").clear();
        star.performClick();
        waitFor("cancel fails", () -> "取消收藏失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(R.drawable.base_icon_star_full, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void sharingHandsTheLinkToWeChatOrPutsACodeOnTheClipboardThatTheAppOpens() throws Exception {
        // recordWeChat captures the requests the app hands to the WeChat SDK.
        List<BaseReq> sent = recordWeChat();
        GoodDetailActivity a = open("2");
        a.findViewById(R.id.iv_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_person).performClick();
        waitFor("share handed to WeChat", () -> !sent.isEmpty());
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The shared link ends with the product's id, and the thumbnail is not empty.
        assertEquals("http://mall.example/static/shopingdetalis.html?distributor=5,2",
                ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("青瓷茶杯 两只装", req.message.description);
        assertTrue(req.message.thumbData.length > 0);

        a.findViewById(R.id.iv_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_friends).performClick();
        // The friends option puts a code on the clipboard instead of calling WeChat.
        String code = clipboard().getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(code, code.startsWith("【青瓷茶杯 两只装】") && code.contains("￥673A322C743A30￥")); // hex of "g:2,t:0"

        // MainActivity reads the clipboard when it starts, opens the product the code names and
        // then clears the clip's text.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2", opened.getStringExtra("pro_id"));
        assertNull(clipboard().getPrimaryClip().getItemAt(0).getText());

        clipboard().setPrimaryClip(ClipData.newPlainText(null, "【店】￥673A312C743A31￥")); // "g:1,t:1": a shop
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewShopDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("shop_id"));

        clipboard().setPrimaryClip(ClipData.newPlainText(null, "just some text"));
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains every started intent and fails on any that names a component.
        for (Intent i = shadowOf(main).getNextStartedActivity(); i != null; i = shadowOf(main).getNextStartedActivity()) {
            assertNull("opened " + i, i.getComponent()); // only the permission request
        }
        // Plain text with no code is left on the clipboard.
        assertEquals("just some text", clipboard().getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theShopRowAndTheCartIconOpenTheirScreens() {
        GoodDetailActivity a = open("3");
        a.findViewById(R.id.ll_shop).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // Product 3 belongs to shop 2, and the shop row passes that id on.
        assertEquals("2", shop.getStringExtra("shop_id"));
        a.findViewById(R.id.iv_shopcart).performClick();
        assertEquals(ShopCartListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }
}
