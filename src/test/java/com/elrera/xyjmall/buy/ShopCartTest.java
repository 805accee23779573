/*
 * Exercises ShopCartListActivity against cart rows seeded for user 5. Each test opens the screen,
 * waits for the expected row count, then lays out the window so row views exist before their
 * controls are tapped. Totals and the settle button's label are read straight from the views after
 * each tap. The server's cart table shows what was saved or deleted, and settling is followed
 * through to the intent for OrderEditActivity. The layout helper is shared with OrderEditTest for
 * its address list.
 */
package com.elrera.xyjmall.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.OrderEditActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.bean.OrderEditItemBean;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The cart list, quantity, selection and total, delete, settle; load more. */
public class ShopCartTest extends MallTest {

    private void inCart(String productId, String skuId, int num) {
        server.table("cart").add(new HashMap<>(Map.of("user", "5", "product_id", productId, "skuId", skuId, "cartNum", num)));
    }

    /**
     * Measures and lays out the window at an exact 1080×1920 so ListView creates its child rows.
     * Without this, getChildAt finds no row and the taps have nothing to hit.
     */
    static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
    }

    private ShopCartListActivity open(int rows) {
        // The adapter must hold exactly the given number of rows before layout, so that the
        // laid-out children come from the full list.
        ShopCartListActivity a = Robolectric.buildActivity(ShopCartListActivity.class).setup().get();
        ListView list = a.findViewById(R.id.list_shopcart);
        waitFor(rows + " rows", () -> list.getAdapter().getCount() == rows);
        layout(a);
        return a;
    }

    private static View row(Activity a, int i) {
        // This indexes visible children, not adapter positions, so it matches cart order only
        // while the list is scrolled to the top.
        return ((ListView) a.findViewById(R.id.list_shopcart)).getChildAt(i);
    }

    private static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void selectedItemsAreTotalledAndSettledAndSettlingNothingIsRefused() {
        inCart("3", "0", 2);
        inCart("2", "21", 1); // on flash sale: 39 instead of 59
        ShopCartListActivity a = open(2);
        assertTrue(texts(row(a, 1)).contains("¥39"));
        // Nothing is selected on open, so the first settle is refused.
        a.findViewById(R.id.st_settle).performClick();
        assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());

        row(a, 0).findViewById(R.id.iv_choice).performClick();
        // Product 3 at 88 times 2 gives 176.00. Select-all then adds the flash price of 39, giving
        // 215.00.
        assertEquals("合计: ¥176.00", total(a));
        a.findViewById(R.id.iv_select).performClick();
        assertEquals("合计: ¥215.00", total(a));
        assertEquals("结算(2)", ((TextView) a.findViewById(R.id.st_settle)).getText().toString());
        a.findViewById(R.id.st_settle).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderEditActivity.class.getName(), next.getComponent().getClassName());
        // The settled items keep cart order and carry the sale price rather than the regular one.
        List<OrderEditItemBean> items = next.getParcelableArrayListExtra("product");
        assertEquals(2, items.size());
        assertEquals("21", items.get(1).product_skuId);
        assertEquals(39f, items.get(1).price, 0);
    }

    @Test
    public void plusSavesTheNewQuantityAndMinusStopsAtOne() {
        inCart("3", "0", 1);
        ShopCartListActivity a = open(1);
        // At quantity 1, minus is refused with a toast, while plus is written to the server's
        // cartNum.
        row(a, 0).findViewById(R.id.tv_sub).performClick();
        assertEquals("不能再减了哦", ShadowToast.getTextOfLatestToast());
        row(a, 0).findViewById(R.id.tv_add).performClick();
        waitFor("saved", () -> ((Number) server.table("cart").get(0).get("cartNum")).intValue() == 2);
    }

    @Test
    public void aReloadKeepsTheSelectionAndARefusedPlusShowsTheSavedNumber() {
        inCart("3", "0", 1);
        inCart("4", "0", 1);
        ShopCartListActivity a = open(2);
        row(a, 0).findViewById(R.id.iv_choice).performClick();
        row(a, 0).findViewById(R.id.tv_add).performClick();
        // Plus reloads the list, and 176.00 means row 0 now holds quantity 2 at 88 and is still
        // selected.
        waitFor("reloaded", () -> "合计: ¥176.00".equals(total(a)));
        // Capping the third products row's stock at 2 makes a further plus fail. The row must then
        // fall back to the saved 2 instead of showing 3.
        server.table("products").get(2).put("stock", 2);
        layout(a);
        row(a, 0).findViewById(R.id.tv_add).performClick();
        waitFor("saved number", () -> {
            // Each poll lays out again because the reply may rebind the rows after the last
            // layout.
            layout(a);
            return "2".equals(((TextView) row(a, 0).findViewById(R.id.tv_number)).getText().toString());
        });
        assertTrue(row(a, 0).findViewById(R.id.iv_choice).isSelected());
        assertEquals("合计: ¥176.00", total(a));
        assertEquals("结算(1)", ((TextView) a.findViewById(R.id.st_settle)).getText().toString());
    }

    @Test
    public void leavingEditModeByDoneOrBackSelectsNothing() {
        inCart("3", "0", 1);
        ShopCartListActivity a = open(1);
        TextView settle = a.findViewById(R.id.st_settle);
        // Runs once leaving edit mode by the done button and once by the back key. Each pass
        // selects the row again first, since the previous pass cleared it.
        for (boolean back : new boolean[]{false, true}) {
            row(a, 0).findViewById(R.id.iv_choice).performClick();
            a.findViewById(R.id.nav_right_text).performClick();   // 编辑
            if (back) {
                a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            } else {
                a.findViewById(R.id.nav_right_text).performClick();   // 完成
            }
            layout(a);
            assertFalse(row(a, 0).findViewById(R.id.iv_choice).isSelected());
            assertEquals("合计: ¥0.00", total(a));
            assertEquals("结算(0)", settle.getText().toString());
            settle.performClick();
            assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
            // No activity may have been started, so the refusal happened before any intent was
            // built.
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }

    @Test
    public void editThenDeleteRemovesTheSelectedAfterConfirming() {
        inCart("3", "0", 1);
        inCart("4", "0", 1);
        ShopCartListActivity a = open(2);
        a.findViewById(R.id.nav_right_text).performClick();
        // In edit mode the settle button turns into delete, and tapping it asks for confirmation
        // before anything is removed.
        assertEquals("删除", ((TextView) a.findViewById(R.id.st_settle)).getText().toString());
        row(a, 1).findViewById(R.id.iv_choice).performClick();
        a.findViewById(R.id.st_settle).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.txt_ok).performClick();
        ListView list = a.findViewById(R.id.list_shopcart);
        waitFor("one row left", () -> list.getAdapter().getCount() == 1);
        // Only the selected second row, product 4, is deleted on the server.
        assertEquals(1, server.table("cart").size());
        assertEquals("3", server.table("cart").get(0).get("product_id"));
    }

    @Test
    public void pullingUpAtTheEndLoadsTheNextPage() {
        // 201 rows cycling through products 3, 4 and 5 overflow a first page of 200, which leaves
        // exactly one row for page two.
        for (int i = 0; i < 201; i++) inCart(String.valueOf(3 + i % 3), "0", 1);
        ShopCartListActivity a = open(200);
        ListView list = a.findViewById(R.id.list_shopcart);
        // Scrolling to the last row and laying out again puts the list at its end, so the upward
        // drag counts as pulling up to load more.
        list.setSelection(199);
        layout(a);
        View refresh = a.findViewById(R.id.refreshLayout);
        drag(refresh, 500, 1200, 500, 800);
        waitFor("page 2 appended", () -> list.getAdapter().getCount() == 201);
    }
}
