/*
 * Walks the tools tab of the main screen and the BOSS card screens it leads to. The first test
 * switches MainActivity's TabHost to tab2, clicks the three tool entries and checks the toast or
 * the next started activity for each, then builds the card activity from the captured intent to
 * follow its 管理 button. The second seeds the bossCards table and drives BossCardEditActivity's
 * grid through delete, add and reload, comparing titles built from fresh adapter views with the
 * pictures on the laid-out children. Robolectric only records started activities, so each next
 * screen is built here from the captured intent.
 */
package com.elrera.xyjmall.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elrera.xyjmall.MainActivity;
import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.activity.BossCardAddActivity;
import com.elrera.xyjmall.activity.BossCardEditActivity;
import com.elrera.xyjmall.activity.IntelligenceBossCardActivity;
import com.elrera.xyjmall.activity.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The 工具 tab and the BOSS card screens. */
public class ToolTabTest extends MallTest {

    @Test
    public void toolTabOffersItsThreeTools() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tabhost)).setCurrentTabByTag("tab2");
        // The tab's views are looked up only after the switch, so the test waits for tv_tool1
        // before clicking.
        waitFor("tool tab", () -> main.findViewById(R.id.tv_tool1) != null);

        main.findViewById(R.id.tv_tool1).performClick();
        assertEquals("功能正在开发中，敬请期待...", ShadowToast.getTextOfLatestToast());
        main.findViewById(R.id.tv_tool2).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://m.mall.example/weixin/toMerchant?type=1", web.getStringExtra("url"));
        main.findViewById(R.id.tv_tool3).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(IntelligenceBossCardActivity.class.getName(), card.getComponent().getClassName());

        IntelligenceBossCardActivity boss = Robolectric.buildActivity(IntelligenceBossCardActivity.class, card).setup().get();
        TextView manage = boss.findViewById(R.id.nav_right_text);
        assertEquals("管理", manage.getText().toString());
        manage.performClick();
        assertEquals(BossCardEditActivity.class.getName(), shadowOf(boss).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Builds each row afresh with getView(i, null, grid), so titles cover every adapter position,
     * whether or not it is on screen, and don't depend on reused views.
     */
    private static List<String> titles(GridView grid) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            out.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_card_name)).getText().toString());
        }
        return out;
    }

    /**
     * Reads the picture from the i-th laid-out child, unlike titles, so it checks what is on
     * screen; the grid must have at least i + 1 children.
     */
    private static Object picture(GridView grid, int i) {
        return ((ImageView) grid.getChildAt(i).findViewById(R.id.iv_boss_card)).getDrawable();
    }

    @Test
    public void bossCardsAreListedAddedAndDeleted() {
        // Each row is id, title and owner: two cards for user 5 and one for user 6.
        for (String[] c : new String[][]{{"1", "名片甲", "5"}, {"2", "名片乙", "5"}, {"3", "别人的", "6"}}) {
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", c[0]);
            r.put("userId", c[2]);
            r.put("title", c[1]);
            r.put("url", server.url() + "files/head-5.png");
            r.put("image", server.url() + "files/head-5.png");
            server.table("bossCards").add(r);
        }
        ActivityController<BossCardEditActivity> edit = Robolectric.buildActivity(BossCardEditActivity.class).setup();
        GridView grid = edit.get().findViewById(R.id.grid_boss_card);
        // Only the two cards of userId 5 are listed, followed by two fixed tiles: 2 + 2 = 4.
        waitFor("cards", () -> grid.getAdapter().getCount() == 4);
        assertEquals(List.of("名片甲", "名片乙", "添加卡片", "删除"), titles(grid));
        waitFor("pictures", () -> {
            // Each poll passes a picture batch, then checks that all four tiles are laid out and
            // that both card tiles have a drawable.
            passPictureBatch();
            return grid.getChildCount() == 4 && picture(grid, 0) != null && picture(grid, 1) != null;
        });

        // delete with no card picked: its message, nothing removed
        grid.performItemClick(null, 3, 3);
        assertEquals("请选择要删除的卡片", ShadowToast.getTextOfLatestToast());
        // pick 名片乙, delete, confirm
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.iv_choice).performClick();
        grid.performItemClick(null, 3, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        // After the delete the tiles move up: 添加卡片 is now position 1 and 删除 position 2.
        waitFor("deleted", () -> titles(grid).equals(List.of("名片甲", "添加卡片", "删除")) && grid.getChildCount() == 3);
        assertNull("添加卡片 takes no picture from 名片乙's view", picture(grid, 1));
        assertNull(picture(grid, 2));
        // 名片甲 and the other user's card remain.
        assertEquals(2, server.table("bossCards").size());

        // add: a title is required, then title and link are saved and shown on return
        grid.performItemClick(null, 1, 1);
        Intent toAdd = shadowOf(edit.get()).getNextStartedActivity();
        assertEquals(BossCardAddActivity.class.getName(), toAdd.getComponent().getClassName());
        BossCardAddActivity add = Robolectric.buildActivity(BossCardAddActivity.class, toAdd).setup().get();
        ((EditText) add.findViewById(R.id.et_content)).setText("https://mall.example/card/9");
        // Saving with a link but no title is refused with a toast, and the activity stays open.
        add.findViewById(R.id.st_save).performClick();
        assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_title)).setText("新名片");
        add.findViewById(R.id.st_save).performClick();
        waitFor("saved", add::isFinishing);
        // Two rows were left, so the new card is appended at index 2.
        Map<String, Object> saved = server.table("bossCards").get(2);
        assertEquals("新名片", saved.get("title"));
        assertEquals("https://mall.example/card/9", saved.get("url"));
        assertTrue("the card's picture is its QR code, served", String.valueOf(saved.get("image")).startsWith(server.url() + "files/"));
        // Pausing and resuming the edit screen reloads the list from the server.
        edit.pause().resume();
        waitFor("shown", () -> titles(grid).equals(List.of("名片甲", "新名片", "添加卡片", "删除")));
        assertTrue(server.table("bossCards").stream().allMatch(r -> !"名片乙".equals(r.get("title"))));

        // a reload that fails (no connection) shows just the two fixed tiles, as the list now holds
        server.stop();
        // The static flag asks the next resume to reload; being static, it belongs to no single
        // activity instance.
        BossCardEditActivity.NEED_REFRESH = true;
        edit.pause().resume();
        // The cards are gone even though no answer came, which leaves 2 children.
        waitFor("reload failed", () -> grid.getChildCount() == 2);
        assertEquals(List.of("添加卡片", "删除"), titles(grid));
    }
}
