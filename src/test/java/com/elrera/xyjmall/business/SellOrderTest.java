/*
 * Tests the shop's order screen, whose ViewPager holds one fragment per seller status. order seeds
 * rows in the server's orders table with a _state, and orders() opens the screen for shop 1. tab
 * selects a page and finds the fragment whose order_status argument is the page index plus one,
 * and firstRow draws row 0 through the adapter. The tests act through a row's op buttons and the
 * dialogs or activities they open, then check the server's rows and a freshly opened screen.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.*;
import com.elrera.xyjmall.widget.PopupWindowRecvAddress;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import java.util.*;

/** The shop's orders by seller status, shipping, the buyer's address, logistics, refunds. */
public class SellOrderTest extends SellerTest {

    /** An order of product 1 (shop 1) bought by user 5, in this server state. */
    private void order(String id, String state) {
        // All seeded orders are identical except for id, order_id ("NO100" + id, so order "1" is
        // NO1001) and _state.
        server.table("orders").add(row("id", id, "order_id", "NO100" + id, "product_id", "1", "num", 1, "price", 168.0,
                "order_money", 168.0, "title", "明前龙井 250g 罐装", "user_id", "5", "seller_id", "6", "receiver_name", "李四",
                "receiver_mobile", "13900000000", "receiver_address", "湖南省长沙市岳麓区", "receiver_address_detailed", "麓山路1号",
                "_shop", "1", "_sku", "0", "_state", state));
    }

    private static ActivityController<OrderManageActivity> orders() {
        // as the 创业 tab starts it
        return Robolectric.buildActivity(OrderManageActivity.class, new Intent(RuntimeEnvironment.getApplication(), OrderManageActivity.class)
                .putExtra("target_id", "1").putExtra("target_type", "1")).setup();
    }

    /**
     * Page index 0 maps to order_status 1, so the five pages cover statuses 1 to 5.
     */
    private static ListView tab(OrderManageActivity a, int index) {
        ((ViewPager) a.findViewById(R.id.fragment_view_pager)).setCurrentItem(index);
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // Fragments whose view is not created yet are skipped, so only pages the pager has
            // built are found.
            if (f.getArguments().getInt("order_status") == index + 1 && f.getView() != null) return f.getView().findViewById(R.id.list_orders);
        }
        throw new AssertionError("no page " + index);
    }

    private static List<String> firstRow(ListView list) {
        // Returns null for an empty list, so waitFor can poll for a row to appear or to leave.
        return list.getAdapter().getCount() == 0 ? null : texts(list.getAdapter().getView(0, null, list));
    }

    @Test
    public void aNewOrderShowsTheBuyersAddressAndIsShippedWithCarrierAndNumber() {
        login("6", "600", "T");
        order("1", "nosend");
        OrderManageActivity a = orders().get();
        ListView unsent = tab(a, 0);
        waitFor("unsent orders", () -> firstRow(unsent) != null);
        // A new order's row shows its number, its unsent status, the ship button and the address
        // button.
        assertTrue(firstRow(unsent).toString(), firstRow(unsent).containsAll(List.of("NO1001", "未发货", "确定发货", "收货地址")));
        View item = unsent.getAdapter().getView(0, null, unsent);
        item.findViewById(R.id.tv_op2).performClick();
        // tv_op2 opens the buyer's address dialog, whose texts after the first one are the four
        // receiver fields.
        waitFor("address", () -> ShadowDialog.getLatestDialog() instanceof PopupWindowRecvAddress);
        assertEquals(List.of("姓名: 李四", "电话: 13900000000", "地区: 湖南省长沙市岳麓区", "详细地址: 麓山路1号"),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).subList(1, 5));
        item.findViewById(R.id.tv_op1).performClick();
        Dialog send = ShadowDialog.getLatestDialog();
        ((Spinner) send.findViewById(R.id.spinner_simple)).setSelection(1); // 中通快递
        // Idling the main looper lets the spinner's selection reach its listener before the
        // confirm tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        send.findViewById(R.id.st_ensure).performClick();
        // Confirming without a tracking number is refused with a toast.
        assertEquals("请输入快递单号", ShadowToast.getTextOfLatestToast());
        ((EditText) send.findViewById(R.id.et_content)).setText("ZT123456");
        send.findViewById(R.id.st_ensure).performClick();
        waitFor("shipped", () -> firstRow(unsent) == null);
        Map<String, Object> o = server.table("orders").get(0);
        assertEquals("send", o.get("_state"));
        // The server row keeps the carrier code in shipping_code and the typed number in
        // shipping_name.
        assertEquals("ZTO", o.get("shipping_code"));
        assertEquals("ZT123456", o.get("shipping_name"));
        OrderManageActivity reopened = orders().get();
        ListView sent = tab(reopened, 1);
        waitFor("sent orders", () -> firstRow(sent) != null);
        assertTrue(firstRow(sent).containsAll(List.of("已发货", "查看物流")));
        sent.getAdapter().getView(0, null, sent).findViewById(R.id.tv_op1).performClick();
        // The logistics button opens a web view whose url carries both the carrier code and the
        // number.
        String url = shadowOf(reopened).getNextStartedActivity().getStringExtra("url");
        assertTrue(url, url.contains("code=ZTO&no=ZT123456"));
    }

    @Test
    public void theSellerReadsAndAgreesToARefund() {
        login("6", "600", "T");
        order("3", "refund");
        // The refund row points at order 3 through orderId.
        server.table("refunds").add(row("id", "1", "orderId", "3", "refundNo", "RF1001", "money", "168", "refundReason", "不想要了",
                "refundContent", "拍错了", "gmt_create", "2024-06-01 10:00:00"));
        // Order 4 is already over, so it appears only on the completed page.
        order("4", "over");
        ActivityController<OrderManageActivity> c = orders();
        ListView refunding = tab(c.get(), 2);
        waitFor("refunding orders", () -> firstRow(refunding) != null);
        assertTrue(firstRow(refunding).containsAll(List.of("退货中", "退货详情")));
        refunding.getAdapter().getView(0, null, refunding).findViewById(R.id.tv_op1).performClick();
        Intent detail = shadowOf(c.get()).getNextStartedActivity();
        GoodsReturnDetilActivity d = Robolectric.buildActivity(GoodsReturnDetilActivity.class, detail).setup().get();
        waitFor("refund detail", () -> texts(d.getWindow().getDecorView()).contains("拍错了"));
        assertTrue(texts(d.getWindow().getDecorView()).containsAll(List.of("订单编号:RF1001", "金额: ¥168", "退款原因: 不想要了")));
        d.findViewById(R.id.st_agree).performClick();
        waitFor("agreed", () -> d.isFinishing());
        // Agreeing sets order 3, the first row of the table, to refundEnd.
        assertEquals("refundEnd", server.table("orders").get(0).get("_state"));
        // Pausing and resuming the screen reloads the list, and the settled order leaves the
        // refunding page.
        c.pause().resume();
        waitFor("list reloaded", () -> firstRow(refunding) == null);
        OrderManageActivity again = orders().get();
        ListView done = tab(again, 4);
        waitFor("completed orders", () -> firstRow(done) != null);
        assertTrue(firstRow(done).toString(), firstRow(done).contains("已完成"));
        ListView refunded = tab(again, 3);
        waitFor("refunded orders", () -> firstRow(refunded) != null);
        assertTrue(firstRow(refunded).contains("已退货"));
        refunded.getAdapter().getView(0, null, refunded).findViewById(R.id.tv_op1).performClick();
        GoodsReturnDetilActivity closed = Robolectric.buildActivity(GoodsReturnDetilActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        // Reopening the refund detail from the refunded page hides the agree button.
        assertEquals("a settled refund cannot be agreed again", View.GONE, closed.findViewById(R.id.st_agree).getVisibility());
    }
}
