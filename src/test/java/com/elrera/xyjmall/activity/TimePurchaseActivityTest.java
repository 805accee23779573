/*
 * Drives TimePurchaseActivity against the MallTest server: each test seeds or trims the
 * timeProducts, timeSections or reminds tables, builds the activity, and uses waitFor until the
 * list reaches an expected size before reading rows. Sizes are written as 1 + n because the goods
 * list holds one extra entry at position 0, so the first goods row is position 1. Pull-ups and
 * pull-downs go through DistributionFragmentTest.drag, where a negative distance loads more and a
 * positive one refreshes. The tests cover three things: paging of the running session, refreshes
 * that leave fewer or no sessions, and the remind / cancel toggle on an upcoming session.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.base.library.widget.HorizontalListView;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.TimePurchaseProductBean;
import com.elrera.xyjmall.fragment.DistributionFragmentTest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** Flash-sale sessions, their goods page by page, remind me / cancel. */
public class TimePurchaseActivityTest extends MallTest {

    /**
     * ListView children are only the rows on screen, counted from the first visible position, so
     * list position p is child p minus firstVisible; for example, with firstVisible 20, position
     * 21 is child 1. Idling the main looper first lets queued layout run, so the child reflects
     * the adapter's current data.
     */
    private static View row(ListView list, int position) {
        ShadowLooper.idleMainLooper();
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void theRunningSessionsGoodsComePageByPage() {
        // Twenty copies of the first product row get ids 101 to 120. Each copy is a new map, so
        // changing its id leaves row 0 as it was.
        for (int i = 1; i <= 20; i++) {   // the running session (2) gets 22 goods
            Map<String, Object> t = new LinkedHashMap<>(server.table("timeProducts").get(0));
            t.put("id", String.valueOf(100 + i));
            server.table("timeProducts").add(t);
        }
        TimePurchaseActivity activity = Robolectric.buildActivity(TimePurchaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        // The first page holds 20 goods plus the extra entry, so the remaining two goods are left
        // for page 2.
        waitFor("page 1", () -> list.getAdapter().getCount() == 1 + 20);
        HorizontalListView sessions = activity.findViewById(R.id.list_time_section);
        // Three sessions are listed, and for the running one the start count-down stays hidden; it
        // only shows for an upcoming session, as the last test checks.
        assertEquals(3, sessions.getAdapter().getCount());
        assertEquals(View.GONE, activity.findViewById(R.id.tv_start_time).getVisibility());
        View first = row(list, 1);
        assertEquals("¥39.0", ((TextView) first.findViewById(R.id.tv_cost_price)).getText().toString());
        assertEquals("已售30%", ((TextView) first.findViewById(R.id.tv_progress)).getText().toString());   // 9 of 30
        assertEquals(View.VISIBLE, first.findViewById(R.id.st_buy).getVisibility());

        // Position 2 is the second goods row, and its product id travels to the detail screen as
        // pro_id.
        list.performItemClick(null, 2, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("4", detail.getStringExtra("pro_id"));

        // The list is moved to its end and laid out before the upward drag, which asks for page 2:
        // 22 goods plus the extra entry.
        list.setSelection(20);
        ShadowLooper.idleMainLooper();
        DistributionFragmentTest.drag(activity.findViewById(R.id.refreshLayout), -150);
        waitFor("page 2", () -> list.getAdapter().getCount() == 1 + 22);
    }

    @Test
    public void fewerOrNoSessionsAfterARefreshAndAPullUpWithoutSessionsAreHandled() {
        TimePurchaseActivity activity = Robolectric.buildActivity(TimePurchaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refreshLayout);
        // Before any click the running session is shown with its two goods.
        waitFor("running session", () -> list.getAdapter().getCount() == 1 + 2);
        ((HorizontalListView) activity.findViewById(R.id.list_time_section)).performItemClick(null, 2, 0);
        // Picking session index 2 swaps the list to that session's single product.
        waitFor("upcoming goods", () -> list.getAdapter().getCount() == 1 + 1);
        // Only the session with id "1" remains, so the next refresh must fall back to it even
        // though another session was selected.
        server.table("timeSections").removeIf(s -> !"1".equals(s.get("id")));   // only the ended session is left
        DistributionFragmentTest.drag(refresh, 150);
        // The wait needs both conditions, because the refresh layout returning to None alone could
        // happen before the new goods are bound.
        waitFor("the ended session's goods", () -> refresh.getState() == RefreshState.None
                && "1".equals(((TimePurchaseProductBean) list.getItemAtPosition(1)).productid));

        // With no sessions left at all, a refresh must empty the session strip and still end its
        // refreshing state.
        server.table("timeSections").clear();
        DistributionFragmentTest.drag(refresh, 150);
        waitFor("no sessions", () -> refresh.getState() == RefreshState.None
                && ((HorizontalListView) activity.findViewById(R.id.list_time_section)).getAdapter().getCount() == 0);

        // A fresh activity built while the sessions table is empty is checked at once after the
        // drag: load-more must not leave the layout loading.
        TimePurchaseActivity none = Robolectric.buildActivity(TimePurchaseActivity.class).setup().get();
        SmartRefreshLayout noneRefresh = none.findViewById(R.id.refreshLayout);
        DistributionFragmentTest.drag(noneRefresh, -150);   // nothing to load more of
        assertEquals(RefreshState.None, noneRefresh.getState());
    }

    @Test
    public void anUpcomingSessionOffersRemindMeAndCancel() {
        TimePurchaseActivity activity = Robolectric.buildActivity(TimePurchaseActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.list_content);
        waitFor("running session", () -> list.getAdapter().getCount() == 1 + 2);
        HorizontalListView sessions = activity.findViewById(R.id.list_time_section);
        sessions.performItemClick(null, 2, 0);   // the upcoming one
        waitFor("upcoming goods", () -> list.getAdapter().getCount() == 1 + 1);
        TextView countDown = activity.findViewById(R.id.tv_start_time);
        assertEquals(View.VISIBLE, countDown.getVisibility());
        // For an upcoming session the header switches to a count-down whose text starts with 距开始.
        assertTrue(countDown.getText().toString().startsWith("距开始"));

        TextView remind = row(list, 1).findViewById(R.id.st_remind_me);
        assertEquals("提醒我", remind.getText().toString());
        // Setting a reminder stores a row in reminds for product "3" and flips the label to 取消提醒;
        // a second click deletes it again.
        remind.performClick();
        // The row is looked up afresh on every check instead of being kept, so the view read is
        // the one bound to the current data.
        waitFor("reminder set", () -> "取消提醒".equals(((TextView) row(list, 1).findViewById(R.id.st_remind_me)).getText().toString()));
        assertEquals("3", server.table("reminds").get(0).get("productId"));
        row(list, 1).findViewById(R.id.st_remind_me).performClick();
        waitFor("reminder cancelled", () -> "提醒我".equals(((TextView) row(list, 1).findViewById(R.id.st_remind_me)).getText().toString()));
        assertTrue(server.table("reminds").isEmpty());

        // set again, but the server has dropped it meanwhile: cancelling fails with a toast and the label stays
        row(list, 1).findViewById(R.id.st_remind_me).performClick();
        waitFor("reminder set", () -> "取消提醒".equals(((TextView) row(list, 1).findViewById(R.id.st_remind_me)).getText().toString()));
        server.table("reminds").clear();
        row(list, 1).findViewById(R.id.st_remind_me).performClick();
        waitFor("toast", () -> "没有设置提醒".equals(ShadowToast.getTextOfLatestToast()));
        // The failed cancel keeps the row marked as reminded.
        assertEquals("取消提醒", ((TextView) row(list, 1).findViewById(R.id.st_remind_me)).getText().toString());
    }
}
