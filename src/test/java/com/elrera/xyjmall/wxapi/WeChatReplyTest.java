/*
 * Feeds WeChat login and pay replies to the app's entry activities and checks the login, the first
 * tab's categories and the order state on the test server. fromWeChat packs a reply into the
 * intent an entry activity is started with, together with the extras the SDK's handleIntent
 * checks; auth and pay build the replies. The login test first breaks the stored login so the
 * category load is refused. It then shows that a cancelled reply keeps user 5, an OK reply with a
 * known code switches to user 6 and reloads the categories, and an unknown code creates a user.
 * The pay tests add an unpaid order row and read its _state after each reply.
 */
package com.elrera.xyjmall.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;

import com.elrera.paymentlibrary.PaymentHelper;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.paymentlibrary.bean.WXPayParams;
import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;

/** WeChat's login and pay replies reaching WXEntryActivity / WXPayEntryActivity. */
public class WeChatReplyTest extends MallTest {

    /** The intent WeChat starts the entry activity with: the reply's bundle plus what handleIntent checks. */
    static Intent fromWeChat(Class<?> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        // toBundle writes the reply's fields, so the entry activity reads back the same errCode,
        // code or prepayId.
        resp.toBundle(bundle);
        String content = "weixin://sendresp";
        int sdk = 0x27000d00;
        // The checksum extra is computed from the same content, sdk value and package as the
        // extras beside it, so all of them must change together for the entry activity's check of
        // the intent to pass.
        return new Intent(RuntimeEnvironment.getApplication(), entry).putExtras(bundle)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", sdk)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, sdk, "com.tencent.mm"));
    }


    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    @Test
    public void loginReplyLogsInAndTheFirstTabLoadsItsCategories() {
        // the placeholder login is no longer valid on the server: the first tab gets no categories
        server.table("users").get(0).put("signValue", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout categories = main.findViewById(R.id.tl_category);
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, categories.getTabCount());

        // a cancelled login changes nothing
        WXEntryActivity cancelled = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_USER_CANCEL, null))).setup().get();
        // The entry activity finishes right after handing on the reply, whether it was cancelled
        // or OK.
        assertTrue(cancelled.isFinishing());
        assertEquals("5", AppGlobalConfig.getInstance().getLoginInfoBean().name);

        // WeChat account "wx-code-6" belongs to user 6
        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class,
                fromWeChat(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "wx-code-6"))).setup().get();
        assertTrue(entry.isFinishing());
        // The login completes later: the entry has already finished before the server's answer
        // switches the stored login to user 6.
        waitFor("login", () -> "6".equals(AppGlobalConfig.getInstance().getLoginInfoBean().name));
        assertEquals("小禾", AppGlobalConfig.getInstance().getLoginInfoBean().user.nickname);
        // Users row 1 is user 6, and its sign value becomes the app's.
        assertEquals(server.table("users").get(1).get("signValue"), AppGlobalConfig.getInstance().getLoginInfoBean().signValue);
        // The category tabs reload after the login without reopening MainActivity, one tab per
        // row.
        waitFor("categories after login", () -> categories.getTabCount() == server.table("categories").size());

        // a code WeChat never gave before makes a new user on the server
        int users = server.table("users").size();
        Robolectric.buildActivity(WXEntryActivity.class, fromWeChat(WXEntryActivity.class, auth(BaseResp.ErrCode.ERR_OK, "wx-new"))).setup();
        waitFor("new user", () -> server.table("users").size() == users + 1);
        waitFor("new login", () -> AppGlobalConfig.getInstance().getLoginInfoBean().name.equals(server.table("users").get(users).get("name")));
        assertTrue("the newcomer owns no shop", server.table("shops").stream().noneMatch(s -> s.get("userId").equals(server.table("users").get(users).get("name"))));
    }

    /**
     * Adds order 900 in state nopay for user 5 and returns the row map; the tests read _state back
     * from this same map after each reply.
     */
    private Map<String, Object> unpaidOrder(String no) {
        Map<String, Object> order = new LinkedHashMap<>();
        order.put("id", "900");
        order.put("order_id", no);
        order.put("user_id", "5");
        order.put("_state", "nopay");
        order.put("order_money", 12.5);
        server.table("orders").add(order);
        return order;
    }

    private WXPayParams payParams(String no) {
        WXPayParams params = new WXPayParams();
        params.appid = "wx-local-stand-in";
        // The prepay id is "prepay-" plus the order number, e.g. prepay-T901, matching the replies
        // below.
        params.prepayid = "prepay-" + no;
        return params;
    }

    private static PayResp pay(int errCode, String prepayId) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        resp.prepayId = prepayId;
        return resp;
    }

    @Test
    public void payWithoutWeChatOrCancelledLeavesTheOrderUnpaidAndTellsTheUser() {
        Map<String, Object> order = unpaidOrder("T900");
        // the app's own path: WeChat is not installed here, so nothing pays
        WXPayHelper.getInstance().startPay(payParams("T900"));
        assertEquals(PaymentHelper.UNPAID, ShadowToast.getTextOfLatestToast());

        // Cleared so the next check sees only the toast from the entry activity.
        ShadowToast.reset();
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                fromWeChat(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_USER_CANCEL, "prepay-T900"))).setup().get();
        assertTrue(entry.isFinishing());
        assertEquals(PaymentHelper.UNPAID, ShadowToast.getTextOfLatestToast());
        assertEquals("nopay", order.get("_state"));
    }

    @Test
    public void anOkPayReplyIsConfirmedByTheServer() throws Exception {
        Map<String, Object> order = unpaidOrder("T901");
        // an OK reply whose payment the server never received: the server says so and the user is told
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK, "prepay-T901"))).setup();
        // The server's refusal names the reply's prepay id.
        waitFor("unconfirmed", () -> "订单 prepay-T901 尚未支付".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("nopay", order.get("_state"));

        // the test's own call: WeChat's server tells the mall server the order is paid
        new URL(server.url() + "wxPay/notify?orderNo=T901").openStream().close();
        Robolectric.buildActivity(WXPayEntryActivity.class, fromWeChat(WXPayEntryActivity.class, pay(BaseResp.ErrCode.ERR_OK, "prepay-T901"))).setup();
        waitFor("confirmed", () -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        // A confirmed payment moves the order from nopay to nosend.
        assertEquals("nosend", order.get("_state"));
    }
}
