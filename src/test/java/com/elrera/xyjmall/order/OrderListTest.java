/*
 * Tests the buyer's order screens against MallTest's test server, whose orders table is seeded and
 * then read back to see what each button changed. A typical test seeds rows and opens
 * OrderListActivity on a tab through the position extra. It then waits in list() until that tab's
 * fragment has loaded and laid out the expected rows, finds a row by title and clicks one of its
 * operation views. Some tests rewrite an order's server state between clicks, so the server
 * refuses the next action, and the test waits for the toast that reports it.
 */
package com.elrera.xyjmall.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.AddressManageActivity;
import com.elrera.xyjmall.activity.CollectActivity;
import com.elrera.xyjmall.activity.OrderListActivity;
import com.elrera.xyjmall.activity.PersonShoppingMallActivity;
import com.elrera.xyjmall.activity.ReturnGoodActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.OrderBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.google.gson.Gson;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The buyer's shopping centre, the order tabs and the actions on each order. */
public class OrderListTest extends MallTest {

    /**
     * Map.of takes at most ten pairs and returns an immutable map. So the row is copied into a
     * LinkedHashMap, the remaining keys are put separately, and callers can add columns to the
     * returned map afterwards. _state is the key tests later rewrite to move an order between
     * tabs.
     */
    private Map<String, Object> order(String id, String state, String title, String buyer) {
        Map<String, Object> o = new LinkedHashMap<>(Map.of("id", id, "order_id", "NO" + id, "product_id", "1", "num", 1,
                "order_money", 100, "discount_money", 15, "title", title, "user_id", buyer, "seller_id", "6", "_shop", "1"));
        o.put("_sku", "0");
        o.put("_state", state);
        server.table("orders").add(o);
        return o;
    }

    private void seed() {
        // Five orders of buyer 5, one per state, plus one of buyer 6 that must never be listed. A
        // row's index in the table is its id minus one, which is how tests reach rows with get(n).
        order("1", "nopay", "未付的茶", "5");
        order("2", "nosend", "待发的杯", "5");
        // Only the shipped order has carrier fields, and the logistics test expects both of them
        // in the tracking URL.
        order("3", "send", "在途的蜜", "5").putAll(Map.of("shipping_code", "SF", "shipping_name", "SF123456"));
        order("4", "over", "收到的米", "5");
        order("5", "refund", "退掉的巾", "5");
        order("6", "nopay", "别人的单", "6");
    }

    /**
     * position selects the starting tab. These tests use 0 for all orders, 1 for unpaid, 2 for
     * awaiting shipment, 3 for shipped and 5 for refunded.
     */
    private OrderListActivity open(int position) {
        Intent intent = new Intent().setClassName("com.elrera.xyjmall", OrderListActivity.class.getName());
        return Robolectric.buildActivity(OrderListActivity.class, intent.putExtra("position", position)).setup().get();
    }

    /** The list of that tab, once it holds n rows (laid out so its rows exist). */
    private ListView list(OrderListActivity activity, int tab, int n) {
        // A one-element array lets the lambda hand back the list it found, because captured locals
        // must be effectively final.
        ListView[] lv = new ListView[1];
        waitFor(n + " orders in tab " + tab, () -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Fragments are matched by their order_status argument, not by page index. A
                // fragment whose view does not exist yet is skipped, and the wait tries again.
                if (f.getArguments().getInt("order_status") == tab && f.getView() != null) {
                    lv[0] = f.getView().findViewById(R.id.list_orders);
                    // Measuring and laying out at a fixed 1080 by 4000 gives the list room to
                    // create a child view for every row. Without it, getChildCount could stay
                    // below the row count and row() would find nothing.
                    lv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                    lv[0].layout(0, 0, 1080, 4000);
                    // Both counts must match: the adapter count shows the data arrived, and the
                    // child count shows the rows were built for row() to search.
                    return lv[0].getAdapter().getCount() == n && lv[0].getChildCount() == n;
                }
            }
            return false;
        });
        return lv[0];
    }

    private static View row(ListView lv, String title) {
        for (int i = 0; i < lv.getChildCount(); i++) {
            // Matches any row whose texts include the title, so titles must differ among the
            // listed rows.
            if (texts(lv.getChildAt(i)).contains(title)) return lv.getChildAt(i);
        }
        throw new AssertionError(title + " not listed: " + texts(lv));
    }

    private static void click(View row, int id) {
        // performClick returns false when the view has no click listener, so a button that was
        // never wired fails here.
        assertTrue(row.findViewById(id).performClick());
    }

    @Test
    public void shoppingCentreShowsTheLoginAndOpensEachEntry() {
        AccountBean user = new AccountBean();
        user.nickname = "测试账号";
        user.headimgurl = server.url() + "files/head-5.png";
        // The user is written straight onto the shared config and cleared in finally, so later
        // tests never see this login.
        AppGlobalConfig.getInstance().getLoginInfoBean().user = user;
        try {
            PersonShoppingMallActivity a = Robolectric.buildActivity(PersonShoppingMallActivity.class).setup().get();
            assertEquals("测试账号", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
            // The five order entries, in this order, must start OrderListActivity with positions 1
            // to 5. For example, the third, tv_wait_recv, carries position 3.
            int[] ids = {R.id.tv_no_pay, R.id.tv_wait_send, R.id.tv_wait_recv, R.id.tv_wait_comment, R.id.tv_ret_pay};
            for (int i = 0; i < ids.length; i++) {
                a.findViewById(ids[i]).performClick();
                Intent next = shadowOf(a).getNextStartedActivity();
                assertEquals(OrderListActivity.class.getName(), next.getComponent().getClassName());
                assertEquals(i + 1, next.getIntExtra("position", 0));
            }
            Class<?>[] others = {AddressManageActivity.class, ShopCartListActivity.class, CollectActivity.class};
            int[] otherIds = {R.id.tv_recv_address, R.id.tv_shop_car, R.id.tv_collect};
            for (int i = 0; i < others.length; i++) {
                a.findViewById(otherIds[i]).performClick();
                assertEquals(others[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
            }
        } finally {
            AppGlobalConfig.getInstance().getLoginInfoBean().user = null;
        }
    }

    @Test
    public void eachTabListsTheBuyersOrdersOfItsState() {
        seed();
        // Tab 0 holds all five of buyer 5's orders, and buyer 6's order is checked below to be
        // absent.
        ListView all = list(open(0), 0, 5);
        // ¥85.0 is order_money 100 minus discount_money 15, shown as a float.
        assertTrue(texts(row(all, "未付的茶")).containsAll(List.of("订单号: NO1", "未付款", "¥85.0", "去付款", "取消订单")));
        assertTrue(texts(row(all, "待发的杯")).containsAll(List.of("待发货", "退货")));
        assertTrue(texts(row(all, "在途的蜜")).containsAll(List.of("待收货", "确认收货", "查看物流")));
        assertTrue(texts(row(all, "收到的米")).contains("已完成"));
        assertFalse(texts(all).contains("别人的单"));

        OrderListActivity sent = open(3);
        TabLayout tabs = sent.findViewById(R.id.tl_order_status);
        // Opening at position 3 must also select the matching tab, checked through its label.
        assertEquals("已发货", tabs.getTabAt(tabs.getSelectedTabPosition()).getText());
        assertTrue(texts(list(sent, 3, 1)).contains("在途的蜜"));
        assertTrue(texts(list(open(5), 5, 1)).contains("退掉的巾"));
    }

    @Test
    public void payHandsTheServersWeChatParametersToWeChat() throws Exception {
        seed();
        // A second unpaid order keeps tab 1 at two rows, leaving a row to click after its server
        // state is changed.
        order("7", "nopay", "第二单", "5");
        List<BaseReq> sent = recordWeChat();
        ListView lv = list(open(1), 1, 2);
        click(row(lv, "未付的茶"), R.id.tv_op1);
        // The pay parameters come from the server, so the WeChat request arrives asynchronously.
        // The wait ends when recordWeChat has captured one request.
        waitFor("pay request", () -> sent.size() == 1);
        // These values are whatever the test server returns for order NO1. The app only passes
        // them on to PayReq.
        assertEquals("prepay-NO1", ((PayReq) sent.get(0)).prepayId);
        assertEquals("Sign=WXPay", ((PayReq) sent.get(0)).packageValue);
        assertEquals("wx-local-stand-in", ((PayReq) sent.get(0)).appId);

        // paid meanwhile on another device: the server refuses, the user is told
        server.table("orders").get(6).put("_state", "nosend");
        click(row(lv, "第二单"), R.id.tv_op1);
        waitFor("refusal", () -> "没有待支付的订单".equals(ShadowToast.getTextOfLatestToast()));
        // Still one request: a refused payment never reaches WeChat.
        assertEquals(1, sent.size());
    }

    @Test
    public void cancelDropsAnUnpaidOrderAndRefusesOneCancelledElsewhere() {
        seed();
        order("7", "nopay", "第二单", "5");
        OrderListActivity a = open(1);
        click(row(list(a, 1, 2), "未付的茶"), R.id.tv_op2);
        // Waiting for a single row shows the list reloaded after the cancel, and returns the
        // refreshed list used below.
        ListView after = list(a, 1, 1);
        // Order 1's server row now has state cancel, so the cancel reached the server.
        assertEquals("cancel", server.table("orders").get(0).get("_state"));
        assertTrue(texts(after).contains("第二单"));

        server.table("orders").get(6).put("_state", "cancel");
        click(row(after, "第二单"), R.id.tv_op2);
        waitFor("refusal", () -> "只能取消未付款的订单".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void returnSendsTheChosenReasonAndTextAndRefusesASecondReturn() {
        seed();
        OrderListActivity a = open(2);
        click(row(list(a, 2, 1), "待发的杯"), R.id.tv_op1);
        // The return screen is started for a result, which is what later lets the list reload.
        Intent intent = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(ReturnGoodActivity.class.getName(), intent.getComponent().getClassName());

        ReturnGoodActivity r = Robolectric.buildActivity(ReturnGoodActivity.class, intent).setup().get();
        Spinner reasons = r.findViewById(R.id.spinner_simple);
        // Six reasons are offered. The one at index 2 is the reason text the refunds row must
        // record.
        assertEquals(6, reasons.getAdapter().getCount());
        reasons.setSelection(2);
        ((TextView) r.findViewById(R.id.et_content)).setText("杯口有裂");
        r.findViewById(R.id.st_apply).performClick();
        waitFor("return applied", r::isFinishing);
        Map<String, Object> refund = server.table("refunds").get(0);
        assertEquals("商品质量问题", refund.get("refundReason"));
        assertEquals("杯口有裂", refund.get("refundContent"));
        // Index 1 is order 2, now in refund state, which takes it out of the awaiting-shipment
        // tab.
        assertEquals("refund", server.table("orders").get(1).get("_state"));
        // Delivering the return screen's result code by hand triggers the reload checked on the
        // next line.
        shadowOf(a).receiveResult(intent, shadowOf(r).getResultCode(), null);
        list(a, 2, 0); // the list reloads: the order left 待发货

        // the same (now stale) order again: the server refuses, the screen stays
        ReturnGoodActivity again = Robolectric.buildActivity(ReturnGoodActivity.class, intent).setup().get();
        again.findViewById(R.id.st_apply).performClick();
        waitFor("refusal", () -> "只有待发货的订单可以退款".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open instead of finishing.
        assertFalse(again.isFinishing());
    }

    @Test
    public void confirmReceiptAfterTheDialogMovesTheOrderToDone() {
        seed();
        order("7", "send", "第二单", "5");
        OrderListActivity a = open(3);
        ListView lv = list(a, 3, 2);
        click(row(lv, "在途的蜜"), R.id.tv_op1);
        Dialog tip = ShadowDialog.getLatestDialog();
        assertTrue(texts(tip.getWindow().getDecorView()).contains("一旦确认收货，货款将付给对方"));
        // Cancelling the confirmation dialog must leave the server untouched, so order 3 keeps
        // state send.
        tip.findViewById(com.base.library.R.id.txt_cancel).performClick();
        assertEquals("send", server.table("orders").get(2).get("_state"));

        click(row(lv, "在途的蜜"), R.id.tv_op1);
        ShadowDialog.getLatestDialog().findViewById(com.base.library.R.id.txt_ok).performClick();
        // Confirming moves order 3 to over, and the shipped tab reloads down to the one remaining
        // row.
        ListView after = list(a, 3, 1);
        assertEquals("over", server.table("orders").get(2).get("_state"));

        // confirmed meanwhile elsewhere: the server refuses
        server.table("orders").get(6).put("_state", "over");
        click(row(after, "第二单"), R.id.tv_op1);
        ShadowDialog.getLatestDialog().findViewById(com.base.library.R.id.txt_ok).performClick();
        waitFor("refusal", () -> "订单尚未发货".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void logisticsOpensTheCarriersPageAndServiceOpensTheDialer() {
        seed();
        OrderListActivity a = open(3);
        View row = row(list(a, 3, 1), "在途的蜜");
        click(row, R.id.tv_op2);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        // The message argument prints the whole URL on failure. The query must carry the seeded
        // shipping_code as code and shipping_name as no.
        assertTrue(web.getStringExtra("url"), web.getStringExtra("url").contains("?&code=SF&no=SF123456&"));

        click(row, R.id.tv_service);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:010-00000000", dial.getDataString());
        // Only these two intents were started, so neither click launched a second screen.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void anOrderKeepsItsDiscountThroughAParcel() {
        // Gson accepts the unquoted keys here. Writing to a parcel and reading back through
        // CREATOR must keep discount_money, title and payment.
        OrderBean order = new Gson().fromJson("{id:2,order_money:100,discount_money:15,title:'待发的杯',payment:85}", OrderBean.class);
        Parcel parcel = Parcel.obtain();
        order.writeToParcel(parcel, 0);
        // The read position must go back to the start, or createFromParcel would begin after the
        // written data.
        parcel.setDataPosition(0);
        OrderBean copy = OrderBean.CREATOR.createFromParcel(parcel);
        assertEquals(15f, copy.discount_money, 0);
        assertEquals("待发的杯", copy.title);
        assertEquals(85f, copy.payment, 0);
    }
}
