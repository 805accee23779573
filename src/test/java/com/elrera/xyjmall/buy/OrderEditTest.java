/*
 * Drives OrderEditActivity against the in-memory MallServer. Helpers seed address rows, build
 * order lines and launch the screen with them. Each test then waits for the server's answers to
 * appear in the views before tapping commit. The checks read the orders and groups tables the
 * server filled and the first request in the list returned by recordWeChat, which is called before
 * the commit it watches. Address ids follow the table size, so the seeding order decides both the
 * ids and which row the manage list shows second.
 */
package com.elrera.xyjmall.buy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.mallserver.MallServer;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.AddressManageActivity;
import com.elrera.xyjmall.activity.OrderEditActivity;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelpay.PayReq;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The order screen's address, totals, commit and the WeChat pay hand-off. */
public class OrderEditTest extends MallTest {

    /**
     * Appends an address for user 5 with an id one past the current table size, and def of 1 marks
     * it as the default. The detailed street reuses the mobile's last two digits, so 13900000002
     * gives 文三路02号.
     */
    static void address(MallServer s, String name, String mobile, int def) {
        s.table("addresses").add(new HashMap<>(Map.of("id", String.valueOf(s.table("addresses").size() + 1), "user_id", "5",
                "receiver_name", name, "receiver_mobile", mobile, "receiver_address", "浙江省杭州市西湖区",
                "receiver_address_detailed", "文三路" + mobile.substring(9) + "号", "default_state", def)));
    }

    /**
     * Builds one order line. fright is the freight charged per piece, as the first test's totals
     * show, and gpid is always 0.
     */
    private static OrderEditItemBean item(String productId, String skuId, float price, int num, float freight) {
        OrderEditItemBean b = new OrderEditItemBean();
        b.product_id = productId;
        b.product_skuId = skuId;
        b.price = price;
        b.goodNum = num;
        b.fright = freight;
        b.product_name = "p" + productId;
        b.gpid = "0";
        return b;
    }

    private OrderEditActivity open(int orderType, OrderEditItemBean... items) {
        // order_type is 0 for a plain order and 1 for a group buy in these tests, and setup runs
        // the screen through to resumed.
        Intent in = new Intent().putParcelableArrayListExtra("product", new ArrayList<>(List.of(items))).putExtra("order_type", orderType);
        return Robolectric.buildActivity(OrderEditActivity.class, in).setup().get();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void theDefaultAddressAndTheTotalWithFreightShowAndCommitHandsThePayRequestToWeChat() throws Exception {
        List<BaseReq> sent = recordWeChat();
        address(server, "张三", "13900000001", 0);
        address(server, "李四", "13900000002", 1);
        // Worked totals: 1+2+2 gives 5 pieces, 88×1+39×2+168×2 gives 502, and freight 10×1+6×2+0×2
        // adds 22, giving 524.
        OrderEditActivity a = open(0, item("3", "0", 88, 1, 10), item("5", "0", 39, 2, 6), item("1", "11", 168, 2, 0));
        // The addresses arrive asynchronously, so the wait polls until the default row, 李四 with
        // def 1, is shown rather than the first row seeded.
        waitFor("address", () -> a.findViewById(R.id.tv_name) != null && "李四".equals(shown(a, R.id.tv_name)));
        assertEquals("共计5件商品", shown(a, R.id.tv_good_num_total));
        assertEquals("合计(不含运费) :¥502.0", shown(a, R.id.tv_good_fee_total));
        assertEquals("合计: ¥524.0", shown(a, R.id.tv_total_fee)); // freight per piece

        a.findViewById(R.id.st_commit).performClick();
        waitFor("pay request", () -> !sent.isEmpty());
        List<Map<String, Object>> orders = server.table("orders");
        // There is one order row per item, and their order_money values must still add up to the
        // 524 shown, freight included.
        assertEquals(3, orders.size());
        double charged = 0;
        for (Map<String, Object> o : orders) charged += ((Number) o.get("order_money")).doubleValue();
        assertEquals(524.0, charged, 0.001);
        assertEquals("李四", orders.get(0).get("receiver_name"));
        PayReq pay = (PayReq) sent.get(0);
        // The pay request carries a prepay id built from the first order's id, which ties the
        // WeChat hand-off to the orders just created.
        assertEquals("prepay-" + orders.get(0).get("order_id"), pay.prepayId);
        assertEquals("Sign=WXPay", pay.packageValue);
    }

    @Test
    public void anotherAddressChosenFromTheListIsUsedAndWithoutAnyTheOrderIsRefused() throws Exception {
        OrderEditActivity empty = open(0, item("3", "0", 88, 1, 10));
        // This gives the empty address reply time to arrive before commit is tried, so the refusal
        // comes from having no address and not from a load still running.
        Thread.sleep(300); // the empty address list arrives
        waitFor("address list", () -> true);
        empty.findViewById(R.id.st_commit).performClick();
        assertEquals("请选择收货地址", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("orders").isEmpty());

        List<BaseReq> sent = recordWeChat();
        address(server, "张三", "13900000001", 1);
        address(server, "李四", "13900000002", 0);
        OrderEditActivity a = open(0, item("3", "0", 88, 1, 10));
        waitFor("default address", () -> a.findViewById(R.id.tv_name) != null && "张三".equals(shown(a, R.id.tv_name)));
        ListView order = a.findViewById(R.id.list_orders);
        // Position 0 of the order list is the address header, and clicking its view must start
        // AddressManageActivity for a result.
        order.getAdapter().getView(0, null, order).performClick(); // the address header
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AddressManageActivity.class.getName(), pick.getComponent().getClassName());

        // The manage screen is run from the very intent that was captured. It is then laid out so
        // its rows exist as children for the click.
        AddressManageActivity manage = Robolectric.buildActivity(AddressManageActivity.class, pick).setup().get();
        ListView list = manage.findViewById(R.id.list_address);
        waitFor("addresses", () -> list.getAdapter().getCount() == 2);
        ShopCartTest.layout(manage);
        // Row 1 is 李四, the second address seeded. Picking it finishes the manage screen, and its
        // result intent is fed back to the order screen by hand.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertTrue(manage.isFinishing());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, shadowOf(manage).getResultIntent());
        assertEquals("李四", shown(a, R.id.tv_name));

        a.findViewById(R.id.st_commit).performClick();
        waitFor("pay request", () -> !sent.isEmpty());
        // The commit uses the picked address, not the default.
        assertEquals("李四", server.table("orders").get(0).get("receiver_name"));
    }

    @Test
    public void aGroupBuyOrderIsMadeForTheAddressAndHandedToWeChat() throws Exception {
        List<BaseReq> sent = recordWeChat();
        address(server, "张三", "13900000001", 1);
        // order_type 1 makes a group buy, and its single order must point through _group at the
        // one groups row created with it.
        OrderEditActivity a = open(1, item("3", "0", 69, 1, 10));
        waitFor("address", () -> a.findViewById(R.id.tv_name) != null && "张三".equals(shown(a, R.id.tv_name)));
        a.findViewById(R.id.st_commit).performClick();
        waitFor("pay request", () -> !sent.isEmpty());
        assertEquals(1, server.table("groups").size());
        assertEquals(server.table("groups").get(0).get("id"), server.table("orders").get(0).get("_group"));
    }
}
