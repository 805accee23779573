/*
 * Exercises the group-buy screens. GroupGoodDetailActivity offers a spec popup, group and single
 * purchase, joining an open group, collecting, shop and cart links, and sharing to WeChat or the
 * clipboard. GroupBuyMainActivity's mine tab opens the group order lists and addresses, and
 * GroupOrderListActivity splits group orders by state with their actions. detail opens a product
 * page and returns once it shows either the page or a toast. ordered checks that an intent goes to
 * OrderEditActivity with the expected order_type and returns its first item. order seeds an order
 * row, and list returns an order list laid out with the expected rows.
 */
package com.elrera.xyjmall.groupbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.AddressManageActivity;
import com.elrera.xyjmall.activity.GroupBuyMainActivity;
import com.elrera.xyjmall.activity.GroupGoodDetailActivity;
import com.elrera.xyjmall.activity.GroupOrderListActivity;
import com.elrera.xyjmall.activity.OrderEditActivity;
import com.elrera.xyjmall.activity.ShopCartListActivity;
import com.elrera.xyjmall.activity.ViewShopDetailActivity;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.OrderEditItemBean;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The group-buy product page (group or single buy, collect, shop, cart, share), the mine tab and the group orders. */
public class GroupBuyDetailTest extends MallTest {

    private GroupGoodDetailActivity detail(String proId) {
        GroupGoodDetailActivity a = Robolectric.buildActivity(GroupGoodDetailActivity.class, new Intent().putExtra("pro_id", proId)).setup().get();
        // Waiting for either the price view or a toast means a product that has no group buy still
        // returns instead of waiting forever.
        waitFor("detail", () -> a.findViewById(R.id.tv_gb_price) != null || ShadowToast.getTextOfLatestToast() != null);
        return a;
    }

    private static OrderEditItemBean ordered(Intent i, int type) {
        assertEquals(OrderEditActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getIntExtra("order_type", -1));
        // Returns the first entry of the intent's "product" list.
        return (OrderEditItemBean) i.getParcelableArrayListExtra("product").get(0);
    }

    @Test
    public void detailShowsTheProductAndBuysInAGroupOrAlone() {
        GroupGoodDetailActivity a = detail("3");
        ListView content = a.findViewById(R.id.list_content);
        // The head row must show the name, the group price, the single-buy price and the number
        // sold. The second adapter row is the one detail picture.
        assertTrue(texts(content.getAdapter().getView(0, null, content)).containsAll(Arrays.asList("黄山野生蜂蜜 500g", "¥69.0", "单买价格:88.0", "已拼300件")));
        assertEquals(2, content.getAdapter().getCount()); // the head and one detail picture

        TextView group = a.findViewById(R.id.st_group);
        // The first tap only shows the spec popup and relabels the button. A purchase starts only
        // on the next tap.
        group.performClick(); // first tap: the spec popup
        PopupWindow spec = latestPopup();
        assertTrue(spec.isShowing());
        assertEquals("立即购买", group.getText().toString());
        spec.dismiss(); // the confirming tap closes the popup and reaches the button
        group.performClick();
        // A group purchase passes order_type 1 and a single buy 0, each with one unit at its own
        // price: 69 or 88.
        OrderEditItemBean item = ordered(shadowOf(a).getNextStartedActivity(), 1);
        assertEquals(View.GONE, a.findViewById(R.id.popup_layer).getVisibility()); // the page is not left dimmed
        // The bottom bar's background must return to the body colour once the popup closes.
        assertEquals(a.getResources().getColor(R.color.backgroud_body_color),
                ((ColorDrawable) a.findViewById(R.id.rl_botview).getBackground()).getColor());
        assertEquals("3", item.product_id);
        assertEquals("0", item.gpid); // no open group: a new one
        assertEquals(69.0f, item.price, 0.001);
        assertEquals(1, item.goodNum);

        a.findViewById(R.id.st_single_buy).performClick();
        item = ordered(shadowOf(a).getNextStartedActivity(), 0);
        assertEquals(88.0f, item.price, 0.001);

        // the buyer's own paid group and another buyer's are open: the group buy joins the other's
        for (String[] g : new String[][]{{"6", "5"}, {"7", "6"}}) {
            // Each pair is a group id and its leader. Each gets a paid, unsent order on product 3
            // from that leader, so group 6 belongs to user 5, the buyer (as the favorites check
            // below shows), and group 7 to user 6.
            server.table("groups").add(new LinkedHashMap<>(Map.of("id", g[0], "gpid", "1", "leader", g[1])));
            server.table("orders").add(new LinkedHashMap<>(Map.of("id", g[0] + "0", "order_id", "NO" + g[0], "user_id", g[1], "product_id", "3", "_group", g[0], "_state", "nosend")));
        }
        // A fresh page, because open groups are read when the page loads.
        GroupGoodDetailActivity b = detail("3");
        b.findViewById(R.id.st_group).performClick();
        latestPopup().dismiss();
        b.findViewById(R.id.st_group).performClick();
        // gpid 7 means the buyer joins the other user's group, not the own group 6 and not a new
        // group "0".
        assertEquals("7", ordered(shadowOf(b).getNextStartedActivity(), 1).gpid);

        detail("2"); // a product with no group buy
        assertEquals("该商品没有拼团活动", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void collectShopAndCartWork() {
        GroupGoodDetailActivity a = detail("3");
        a.findViewById(R.id.iv_collect).performClick();
        // The same icon toggles: the first tap adds a favorite, the second removes it.
        waitFor("collected", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one favorite row, for product 3 and user 5. After the second tap the table must
        // be empty.
        assertEquals(1, server.table("favorites").stream().filter(f -> "3".equals(f.get("targetId")) && "5".equals(f.get("userId"))).count());
        a.findViewById(R.id.iv_collect).performClick();
        waitFor("uncollected", () -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.table("favorites").isEmpty());

        a.findViewById(R.id.ll_shop).performClick();
        Intent shop = shadowOf(a).getNextStartedActivity();
        assertEquals(ViewShopDetailActivity.class.getName(), shop.getComponent().getClassName());
        // The shop link passes the product's shop id, "2".
        assertEquals("2", shop.getStringExtra("shop_id"));
        a.findViewById(R.id.iv_shopcart).performClick();
        assertEquals(ShopCartListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void shareSendsTheProductPageToWeChatOrCopiesACode() throws Exception {
        GroupGoodDetailActivity a = detail("3");
        // Requests sent to WeChat during the share collect in this list.
        List<BaseReq> sent = recordWeChat();
        a.findViewById(R.id.tv_share).performClick();
        latestPopup().getContentView().findViewById(R.id.iv_share_person).performClick();
        waitFor("WeChat share", () -> sent.size() == 1);
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(0);
        // The shared page URL must carry user 5 and product 3 in its distributor parameter, with
        // the product name as the description.
        assertEquals("http://shop.example/static/shopingdetalis.html?distributor=5,3", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        assertEquals("黄山野生蜂蜜 500g", req.message.description);
        a.findViewById(R.id.tv_share).performClick();
        PopupWindow share = latestPopup();
        share.getContentView().findViewById(R.id.iv_share_friends).performClick();
        // The friends option closes the share popup and puts a code on the clipboard.
        assertFalse(share.isShowing());
        String clip = ((ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(clip, clip.contains("673A332C743A30")); // hex of "g:3,t:0"
    }

    @Test
    public void mineTabShowsTheUserAndOpensOrdersAndAddresses() {
        AccountBean user = new AccountBean();
        user.nickname = "测试账号";
        // Sets a global login user for the mine tab. The finally below clears it so no later test
        // sees it.
        AppGlobalConfig.getInstance().getLoginInfoBean().user = user;
        try {
            GroupBuyMainActivity a = Robolectric.buildActivity(GroupBuyMainActivity.class).setup().get();
            ((android.widget.TabHost) a.findViewById(R.id.tabhost)).setCurrentTabByTag("tab2");
            waitFor("mine tab", () -> a.findViewById(R.id.tv_user_name) != null);
            assertTrue(texts(a.findViewById(R.id.tv_user_name)).contains("测试账号"));
            // Labels and ids line up by index. Each tapped label must open GroupOrderListActivity
            // on the tab with the same label.
            String[] labels = {"拼团中", "待付款", "待发货", "待收货"};
            int[] ids = {R.id.tv_order1, R.id.tv_order2, R.id.tv_order3, R.id.tv_order4};
            for (int i = 0; i < 4; i++) {
                a.findViewById(ids[i]).performClick();
                Intent orders = shadowOf(a).getNextStartedActivity();
                assertEquals(GroupOrderListActivity.class.getName(), orders.getComponent().getClassName());
                // The order list is built from the started intent only to see which tab that
                // intent selects.
                GroupOrderListActivity list = Robolectric.buildActivity(GroupOrderListActivity.class, orders).setup().get();
                android.support.design.widget.TabLayout tabs = list.findViewById(R.id.tl_order_status);
                // the label tapped names the tab that opens
                assertEquals(labels[i], ((TextView) a.findViewById(ids[i])).getText().toString());
                assertEquals(labels[i], tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
            }
            a.findViewById(R.id.tv_recv).performClick();
            assertEquals(AddressManageActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        } finally {
            AppGlobalConfig.getInstance().getLoginInfoBean().user = null;
        }
    }

    private void order(String id, String group, String state, String buyer, String title) {
        // The last two fields are added by put because _group may be null, which Map.of rejects,
        // and because eleven pairs exceed Map.of's limit of ten.
        Map<String, Object> o = new LinkedHashMap<>(Map.of("id", id, "order_id", "NO" + id, "product_id", "3", "num", 1,
                "order_money", 79, "discount_money", 0, "title", title, "user_id", buyer, "_state", state));
        o.put("_sku", "0");
        o.put("_group", group);
        server.table("orders").add(o);
    }

    /**
     * Finds the page whose order_status argument is state. It measures and lays the list out 1080
     * by 4000 px so that rows exist as child views. It waits until both the adapter count and the
     * child count equal n.
     */
    private ListView list(GroupOrderListActivity a, int state, int n) {
        ListView[] lv = new ListView[1];
        waitFor(n + " orders in state " + state, () -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f.getArguments().getInt("order_status") == state && f.getView() != null) {
                    lv[0] = f.getView().findViewById(R.id.list_orders);
                    lv[0].measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
                    lv[0].layout(0, 0, 1080, 4000);
                    return lv[0].getAdapter().getCount() == n && lv[0].getChildCount() == n;
                }
            }
            return false;
        });
        return lv[0];
    }

    @Test
    public void groupOrdersAreListedByStateWithTheirActions() {
        // Three groups, all led by user 5, for orders 1 to 4 to refer to.
        for (String g : new String[]{"1", "2", "3"}) server.table("groups").add(new LinkedHashMap<>(Map.of("id", g, "gpid", "1", "leader", "5")));
        order("1", "1", "nosend", "5", "等人的蜜");   // paid, group of 2 not full yet
        order("2", "2", "nosend", "5", "成团的蜜");   // paid, group full
        order("3", "2", "nosend", "6", "别人的蜜");
        order("4", "3", "nopay", "5", "未付的蜜");
        order("5", null, "nopay", "5", "普通订单");   // not a group order

        // Position 1 opens the list on the unpaid page.
        GroupOrderListActivity a = Robolectric.buildActivity(GroupOrderListActivity.class, new Intent().putExtra("position", 1)).setup().get();
        // State 2 holds one order: the unpaid group order 4. The unpaid order 5 has no group and
        // is not listed.
        ListView unpaid = list(a, 2, 1);
        List<String> row = texts(unpaid.getChildAt(0));
        assertTrue(row.toString(), row.containsAll(Arrays.asList("未付的蜜", "未付款", "去付款", "取消订单")));
        // tv_op2 is the cancel action. performClick returns true only when a listener handled the
        // click.
        assertTrue(unpaid.getChildAt(0).findViewById(R.id.tv_op2).performClick());
        // After cancelling, the unpaid page must empty and the order's server row must read
        // cancel.
        list(a, 2, 0);
        assertEquals("cancel", server.table("orders").get(3).get("_state"));

        // State 1 lists the paid group that is still waiting, order 1.
        assertTrue(texts(list(a, 1, 1)).contains("等人的蜜"));
        ((android.support.v4.view.ViewPager) a.findViewById(R.id.fragment_view_pager)).setCurrentItem(2);
        // State 3 lists order 2 from the full group with a 退货 action. Order 3 in the same group
        // belongs to user 6, not to the viewer.
        ListView toSend = list(a, 3, 1);
        assertTrue(texts(toSend).containsAll(Arrays.asList("成团的蜜", "退货")));
    }
}
