/*
 * Tests the personal tab of MainActivity and the screens reached from it, against MallTest's test
 * server. loginAs6 and seedLedger set up the login and money rows before an activity is built,
 * because screens request their data while being set up. waitFor then polls until the asynchronous
 * answer is shown. To reach each following screen, the test builds an activity from the intent the
 * previous one started.
 */
package com.elrera.xyjmall.person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.FeedbackActivity;
import com.elrera.xyjmall.activity.KefuActivity;
import com.elrera.xyjmall.activity.MakeCashActivity;
import com.elrera.xyjmall.activity.MinePublishActivity;
import com.elrera.xyjmall.activity.OrderManageActivity;
import com.elrera.xyjmall.activity.PersonInfoActivity;
import com.elrera.xyjmall.activity.PersonSetsActivity;
import com.elrera.xyjmall.activity.SettlementCenterActivity;
import com.elrera.xyjmall.activity.TradeDetailActivity;
import com.elrera.xyjmall.activity.WebViewActivity;
import com.elrera.xyjmall.bean.AccountBean;
import com.elrera.xyjmall.bean.LoginInfoBean;
import com.elrera.xyjmall.fragment.MinePublishFragment;
import com.elrera.xyjmall.utils.AppGlobalConfig;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** The 个人信息 tab and the screens it opens. */
public class PersonTest extends MallTest {

    /** Logs in as seed user 6 (小禾, verified) the way WXEntryActivity stores a login. */
    private void loginAs6(String authentication) {
        // Puts a complete login bean on the shared config, so screens treat user 6 as logged in
        // without any login flow. The authentication argument "T" or "F" decides whether the user
        // is shown as verified.
        LoginInfoBean login = new LoginInfoBean();
        login.name = "6";
        login.signValue = "600";
        login.user = new AccountBean();
        login.user.nickname = "小禾";
        login.user.headimgurl = server.url() + "files/head-6.png";
        login.user.authentication = authentication;
        AppGlobalConfig.getInstance().setLoginInfoBean(login);
    }


    /** One ledger row of user 6: money_type 1 income, 2 withdrawal. */
    private void ledger(int type, double money, int sales, String created) {
        Map<String, Object> r = new LinkedHashMap<>();
        // Ids continue from the table size, so rows are numbered 1, 2, 3 in the order they are
        // added.
        r.put("id", String.valueOf(server.table("money").size() + 1));
        // _target holds target_type and target_id as a single value, 0 then 6.
        r.put("_target", "0:6");
        r.put("target_id", 6);
        r.put("target_type", 0);
        r.put("money_type", type);
        // Withdrawals are stored with cash_status 1 and income with 0.
        r.put("cash_status", type == 2 ? 1 : 0);
        r.put("money", money);
        r.put("_sales", sales);
        r.put("gmt_create", created);
        server.table("money").add(r);
    }

    private void seedLedger() {
        // The first seven characters of an ISO local date are the year and month, so two rows
        // always fall in the current month whenever the test runs.
        String month = java.time.LocalDate.now().toString().substring(0, 7);
        // This income row is in a past month, so it counts toward the totals but not toward this
        // month's figures.
        ledger(1, 100.5, 3, "2020-01-02 10:00:00");
        ledger(1, 20, 1, month + "-01 09:00:00");
        ledger(2, 30, 0, month + "-01 12:00:00");
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void personTabShowsTheIncomeAndOpensEachEntry() {
        loginAs6("T");
        seedLedger();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("tab4");
        // Income 100.5 plus 20 gives the 120.5 shop income, and the 30 withdrawal does not lower
        // this figure.
        waitFor("income", () -> main.findViewById(R.id.tv_balance) != null && text(main, R.id.tv_balance).equals("120.5\n店铺收入"));
        assertEquals("小禾", text(main, R.id.tv_name));
        // Only the 20 income is from this month; the older 100.5 and its 3 sales are excluded,
        // leaving 1 sale.
        assertEquals("20.0", text(main, R.id.tv_recv_week));
        assertEquals("this month's sales only", "1", text(main, R.id.tv_sell_week));

        // Parallel arrays: clicking each entry must start the screen at the same index.
        int[] entries = {R.id.tv_sets, R.id.tv_my_sell, R.id.tv_option, R.id.tv_kefu, R.id.tv_balance, R.id.tv_service};
        Class<?>[] screens = {PersonSetsActivity.class, OrderManageActivity.class, FeedbackActivity.class,
                KefuActivity.class, PersonInfoActivity.class, WebViewActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
        main.findViewById(R.id.tv_reg_protocol).performClick();
        assertEquals("https://mall.example/static/zhucexieyi.html", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void loggedOutMyPublishOpensWithNothingListed() {
        AppGlobalConfig.getInstance().setLoginInfoBean(null);
        // These static lists outlive a single activity, so they are cleared to make the empty
        // count depend only on the logged-out state.
        MinePublishFragment.mListTopData = null;
        MinePublishFragment.mListBelowData = null;
        MinePublishActivity a = Robolectric.buildActivity(MinePublishActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MinePublishActivity.class).putExtra("publish_type", 0)).setup().get();
        // Idling the main looper runs the posted work, so the adapter reaches its final count.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ListView) a.findViewById(R.id.list_content)).getAdapter().getCount());
    }

    @Test
    public void aStaleLoginLeavesTheIncomeAtZero() {
        // Changing the first user's signValue makes the server reject the stored login, so the
        // income request fails.
        server.table("users").get(0).put("signValue", "expired");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("tab4");
        waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the balance keeps its initial 0.
        assertEquals("0", text(main, R.id.tv_balance));
    }

    @Test
    public void balanceReachesTheSettlementCenterAndItsDetails() {
        loginAs6("T");
        seedLedger();
        PersonInfoActivity info = Robolectric.buildActivity(PersonInfoActivity.class).setup().get();
        // The available 90.5 is the 120.5 income less the 30 withdrawal.
        waitFor("balance", () -> text(info, R.id.tv_money).equals("90.5\n可提现资金"));
        assertEquals("已认证", text(info, R.id.tv_auth));
        info.findViewById(R.id.st_cash).performClick();
        Intent toCenter = shadowOf(info).getNextStartedActivity();

        SettlementCenterActivity center = Robolectric.buildActivity(SettlementCenterActivity.class, toCenter).setup().get();
        assertEquals("¥ 90.5", text(center, R.id.tv_money));
        center.findViewById(R.id.st_cash).performClick();
        Intent toCash = shadowOf(center).getNextStartedActivity();
        assertEquals(MakeCashActivity.class.getName(), toCash.getComponent().getClassName());
        // The cash screen receives user 6 as a string extra.
        assertEquals("6", toCash.getStringExtra("target_id"));

        // income and withdrawal records: all three, then only the withdrawal
        int[] details = {R.id.tv_recv_detail, R.id.tv_cash_detail};
        // Expected row types in list order, newest gmt_create first. The income detail lists all
        // three rows and the withdrawal detail lists only its one row.
        String[][] shown = {{"提现", "收入", "收入"}, {"提现"}};
        for (int i = 0; i < 2; i++) {
            center.findViewById(details[i]).performClick();
            TradeDetailActivity trade = Robolectric.buildActivity(TradeDetailActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
            ListView list = trade.findViewById(R.id.list_detail);
            // Copied to an effectively final local so the lambda can read it.
            int rows = shown[i].length;
            waitFor("records", () -> list.getAdapter().getCount() == rows);
            for (int r = 0; r < rows; r++) {
                // Calling getView with no convertView builds each row straight from the adapter,
                // so no layout pass is needed.
                assertEquals(shown[i][r], ((TextView) list.getAdapter().getView(r, null, list).findViewById(R.id.tv_type)).getText().toString());
            }
        }
    }

    @Test
    public void feedbackReachesTheServerAndNeedsTextAndPhone() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) feedback.findViewById(R.id.et_phone)).setText("13800000005");
        // With the feedback text empty, submission stops before any request, as the empty table
        // shows.
        feedback.findViewById(R.id.st_submit).performClick();
        assertEquals("意见或联系方式不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(server.table("feedback").isEmpty());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("物流太慢");
        ((EditText) feedback.findViewById(R.id.et_email)).setText("a@b.cn");
        feedback.findViewById(R.id.st_submit).performClick();
        waitFor("sent", () -> "提交成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> row = server.table("feedback").get(0);
        assertEquals("物流太慢", row.get("content"));
        assertEquals("13800000005", row.get("phone"));
        assertEquals("a@b.cn", row.get("email"));
        // The user column is 5 even though the form has no such field, so it is taken from outside
        // the form.
        assertEquals("5", row.get("user"));
        assertTrue(feedback.isFinishing());
    }

    @Test
    public void identityCheckEndsInItsFailurePathAndVerifiedUsersSkipIt() {
        loginAs6("F");
        PersonSetsActivity sets = Robolectric.buildActivity(PersonSetsActivity.class).setup().get();
        assertEquals("小禾", text(sets, R.id.tv_nick_name));
        assertEquals("未认证", text(sets, R.id.tv_cert));
        sets.findViewById(R.id.ll_cert).performClick();
        // the identity service is a stand-in that answers with an error: the ticket request fails with its code
        waitFor("failure", () -> "1001".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(sets).getNextStartedActivity());

        // Clearing the toasts keeps the earlier failure toast from affecting the null check below.
        ShadowToast.reset();
        loginAs6("T");
        PersonSetsActivity verified = Robolectric.buildActivity(PersonSetsActivity.class).setup().get();
        assertEquals("已认证", text(verified, R.id.tv_cert));
        verified.findViewById(R.id.ll_cert).performClick();
        // A verified user's click shows no toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void kefuShowsItsServiceHours() {
        KefuActivity kefu = Robolectric.buildActivity(KefuActivity.class).setup().get();
        // All texts under the window are collected, and the hours only need to appear somewhere
        // among them.
        assertTrue(texts(kefu.getWindow().getDecorView()).toString().contains("9:00-18:00"));
    }
}
