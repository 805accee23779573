/*
 * Tests the post list: rows built from the articles table, the like toggle, deleting one's own
 * post after a confirm dialog, and the links to the picture viewer, the author page and the
 * comment screen. The post helper makes article rows; open builds the activity and waits until the
 * expected number of rows is laid out. Rows are looked up again after each server round trip,
 * because the list rebinds its views.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.luck.picture.lib.ui.PictureBrowseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The post list, like, delete own post, picture viewer, avatar and comment links. */
public class DynamicListActivityTest extends MallTest {

    /**
     * img_url is either null or holds the picture URLs; _loves starts as an empty mutable list, to
     * which the server's like toggle adds the liker's user id and from which it removes it.
     */
    static Map<String, Object> post(String id, String user, String text, String imgs, String date) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", id);
        m.put("user_id", user);
        m.put("article_content", text);
        m.put("img_url", imgs);
        m.put("gmt_create", date);
        m.put("_loves", new ArrayList<>());
        return m;
    }

    private DynamicListActivity open(int rows) {
        DynamicListActivity a = Robolectric.buildActivity(DynamicListActivity.class, new Intent()).setup().get();
        // Waits on the child count, so callers pass the seeded post plus the posts they added.
        waitFor(rows + " rows", () -> list(a).getChildCount() == rows);
        return a;
    }

    private ListView list(DynamicListActivity a) {
        return a.findViewById(R.id.list_dynamic);
    }

    private View row(DynamicListActivity a, int i) {
        return list(a).getChildAt(i);
    }

    private String likes(DynamicListActivity a, int i) {
        return ((TextView) row(a, i).findViewById(R.id.tv_raise)).getText().toString();
    }

    @Test
    public void listLikeAndLinks() {
        // A text-only post by user 5; it is expected as row 0, above the seeded post 1.
        server.table("articles").add(post("2", "5", "我的第一条", null, "2024-06-02 09:00:00"));
        DynamicListActivity a = open(2);
        View mine = row(a, 0), other = row(a, 1);
        List<String> t = texts(other);
        // Seeded post 1 by 小禾; its 0 is the like count that the toggle below changes.
        assertTrue(t.toString(), t.containsAll(List.of("小禾", "新茶到了，欢迎品尝。", "0", "1")));
        // A null img_url hides the picture grid, while a post with pictures shows one cell per
        // picture, here 2.
        assertEquals(View.GONE, mine.findViewById(R.id.grid_content).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.iv_del).getVisibility());
        assertEquals(View.GONE, other.findViewById(R.id.iv_del).getVisibility());
        GridView grid = other.findViewById(R.id.grid_content);
        assertEquals(2, grid.getAdapter().getCount());

        // like, then unlike: the count follows and the server keeps the toggle
        other.findViewById(R.id.tv_raise).performClick();
        waitFor("liked", () -> "1".equals(likes(a, 1)));
        // The like stores the liking user's id, 5.
        assertEquals(List.of("5"), server.table("articles").get(0).get("_loves"));
        // Row 1 is fetched again because the list may have rebound its views after the like.
        row(a, 1).findViewById(R.id.tv_raise).performClick();
        waitFor("unliked", () -> "0".equals(likes(a, 1)));
        assertTrue(((List<?>) server.table("articles").get(0).get("_loves")).isEmpty());

        // the second picture opens the viewer on it
        grid = row(a, 1).findViewById(R.id.grid_content);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
        // The position extra is the tapped index, so the viewer opens on that picture.
        assertEquals(1, browse.getIntExtra("position", -1));

        row(a, 1).findViewById(R.id.cv_head).performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserDynamicInfoActivity.class.getName(), user.getComponent().getClassName());
        // The avatar opens the author's page, and post 1's author is user 6.
        assertEquals("6", user.getStringExtra("user_id"));
        row(a, 1).findViewById(R.id.tv_comment).performClick();
        Intent comment = shadowOf(a).getNextStartedActivity();
        assertEquals(DynamicCommentActivity.class.getName(), comment.getComponent().getClassName());
        assertEquals("1", comment.getStringExtra("dynamic_id"));
    }

    @Test
    public void deleteOwnPostAfterConfirm() {
        server.table("articles").add(post("2", "5", "我的第一条", null, "2024-06-02 09:00:00"));
        server.table("articles").add(post("3", "5", "第二条", null, "2024-06-03 09:00:00"));
        // Three rows: the seeded post plus two own posts, with id 3 expected as row 0.
        DynamicListActivity a = open(3);

        // cancel keeps it; a post already gone on the server shows the error and its row stays
        row(a, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_cancel).performClick();
        // Removing id 3 only on the server keeps its row on screen while the delete request fails.
        server.table("articles").removeIf(r -> r.get("id").equals("3"));
        row(a, 0).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor("error toast", () -> "动态不存在".equals(ShadowToast.getTextOfLatestToast()));
        // A failed delete keeps all three rows.
        assertEquals(3, list(a).getAdapter().getCount());

        // Row 1 is post 2; deleting it must also remove it from the server.
        row(a, 1).findViewById(R.id.iv_del).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        waitFor("row removed", () -> list(a).getAdapter().getCount() == 2);
        assertFalse(server.table("articles").stream().anyMatch(r -> r.get("id").equals("2")));
        // the picture post moves up into the deleted text-only post's row and shows its pictures
        waitFor("relaid", () -> texts(row(a, 1)).contains("小禾"));
        // The reused row must show the picture grid again rather than keep the gone state of the
        // text-only post.
        assertEquals(View.VISIBLE, row(a, 1).findViewById(R.id.grid_content).getVisibility());
    }
}
