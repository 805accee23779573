/*
 * Tests the shop's income record screen and the withdrawal screen. openCash seeds an income of
 * 120.5 and a withdrawal of 20 for shop 1 and starts the detail screen with a ShopProfitBean whose
 * balance and sum are set by hand. It checks the two records and follows the cash button into
 * MakeCashActivity, which loads the balance itself. The tests then type amounts and check the
 * toasts, the shown balance and the money table.
 */
package com.elrera.xyjmall.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import android.widget.*;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.*;
import com.elrera.xyjmall.bean.ShopProfitBean;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import java.util.*;

/** The shop's income records and withdrawing up to the balance. */
public class ProfitTest extends SellerTest {

    private MakeCashActivity openCash() {
        // Balance 100.5 is 120.5 income minus the 20 withdrawal, so the bean below agrees with the
        // ledger.
        ledger("1:1", 1, 120.5, 3);
        ledger("1:1", 2, 20, 0);
        ShopProfitBean profit = new ShopProfitBean();
        profit.balance = 100.5f;
        profit.sum = 120.5f;
        // as the 创业 tab starts it
        MyProfitDetailActivity detail = Robolectric.buildActivity(MyProfitDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyProfitDetailActivity.class)
                        .putExtra("profit", profit).putExtra("target_id", "1").putExtra("target_type", "1")).setup().get();
        // The header shows the bean's balance as passed in the intent.
        assertEquals("100.5\n可提现资金", field(detail, R.id.tv_money));
        ListView records = detail.findViewById(R.id.list_detail);
        waitFor("records", () -> records.getAdapter().getCount() == 2);
        // Copied into a new list so the second row's texts can be appended to it.
        List<String> rows = new java.util.ArrayList<>(texts(records.getAdapter().getView(0, null, records)));
        rows.addAll(texts(records.getAdapter().getView(1, null, records)));
        assertTrue(rows.toString(), rows.containsAll(List.of("收入", "+120.5", "提现", "20.0")));
        detail.findViewById(R.id.st_cash).performClick();
        MakeCashActivity cash = Robolectric.buildActivity(MakeCashActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        // The loaded balance text has a space after the colon; after a withdrawal the screen
        // writes it without one.
        waitFor("balance", () -> field(cash, R.id.tv_cash_count).equals("可提现资金: 100.5元"));
        return cash;
    }

    @Test
    public void theSellerWithdrawsPartOfTheBalanceButNotMore() {
        login("6", "600", "T");
        MakeCashActivity a = openCash();
        EditText amount = a.findViewById(R.id.et_make_cash);
        // The cash-all button fills in the whole balance.
        a.findViewById(R.id.tv_cash_all).performClick();
        assertEquals("100.5", amount.getText().toString());
        // 200 exceeds the shown 100.5 and is refused on the screen before any request.
        amount.setText("200");
        a.findViewById(R.id.st_cash).performClick();
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
        amount.setText("");
        a.findViewById(R.id.st_cash).performClick();
        assertEquals("请输入正确的金额", ShadowToast.getTextOfLatestToast());
        amount.setText("60");
        a.findViewById(R.id.st_cash).performClick();
        waitFor("withdrawn", () -> "提现成功".equals(ShadowToast.getTextOfLatestToast()));
        // 100.5 minus 60 leaves 40.5.
        assertEquals("可提现资金:40.5元", field(a, R.id.tv_cash_count));
        Map<String, Object> last = server.table("money").get(server.table("money").size() - 1);
        // The withdrawal is booked as a money_type 2 row of 60.
        assertEquals(2, last.get("money_type"));
        assertEquals(60.0, last.get("money"));
    }

    @Test
    public void theServerRefusesAWithdrawalAboveWhatIsLeftThere() {
        login("6", "600", "T");
        MakeCashActivity a = openCash();
        // After the screen loaded, the server's balance falls to 100.5 − 50 = 50.5, while the
        // screen still shows 100.5, so the client check passes and the server refuses.
        ledger("1:1", 2, 50, 0); // withdrawn elsewhere meanwhile
        type(a, R.id.et_make_cash, "100");
        a.findViewById(R.id.st_cash).performClick();
        waitFor("refused", () -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("可提现资金: 100.5元", field(a, R.id.tv_cash_count));
        // The three rows are the two from openCash plus this one, so the refused withdrawal booked
        // nothing.
        assertEquals(3, server.table("money").size());
    }
}
