/*
 * Seeds the articles table with eleven posts by user "6", alternating between no pictures and four
 * pictures, plus one post by user "5" that must not appear. It then opens UserDynamicInfoActivity
 * for user "6" and walks the list from page to page. gridsMatch runs after every scroll because
 * ListView reuses row views, so a reused row's picture grid must be refilled with its own post's
 * pictures and no leftover cells. pullUp asks for the next page, and once the last page has come a
 * further pull-up loads nothing.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.UserDynamicItemBean;
import com.luck.picture.lib.ui.PictureBrowseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** One user's posts, ten a page, each row with its own pictures. */
public class UserDynamicInfoActivityTest extends MallTest {

    /**
     * Drags the refresh layout upward, with y going from 1200 to 800 at x 300, so it asks for the
     * next page.
     */
    private static void pullUp(UserDynamicInfoActivity a) {
        View refresh = a.findViewById(R.id.refreshLayout);
        drag(refresh, 300, 1200, 300, 800);
    }

    /** Every shown row's grid holds that row's own pictures. */
    private static void gridsMatch(ListView list) {
        // Only rows on screen have views, so child i maps to list position firstVisible + i. The
        // extra top entry is not a post, so it is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            Object item = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (!(item instanceof UserDynamicItemBean)) continue;
            String img = ((UserDynamicItemBean) item).img_url;
            GridView grid = list.getChildAt(i).findViewById(R.id.grid_pic);
            // The expected picture count is the number of comma-separated URLs, or 0 when img_url
            // is null; for example, four URLs give 4. The post's text is the failure message, so a
            // mismatch names the post.
            assertEquals(((UserDynamicItemBean) item).article_content, img == null ? 0 : img.split(",").length, grid.getAdapter().getCount());
            // The grid's child views must match its adapter, so cells left over from a recycled
            // row would fail here.
            assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        }
    }

    @Test
    public void pagesOfOneUsersPostsWithTheirOwnPictures() {
        String pic = server.url() + "files/tea-1.png";
        // i from 1 to 11 gives ids "2" to "12", texts 帖子1 to 帖子11 and dates from July 1 to July
        // 11. Pictures are added only for even i.
        for (int i = 1; i <= 11; i++) {
            server.table("articles").add(DynamicListActivityTest.post(String.valueOf(i + 1), "6", "帖子" + i,
                    i % 2 == 0 ? pic + "," + pic + "," + pic + "," + pic : null, String.format("2024-07-%02d 08:00:00", i)));
        }
        server.table("articles").add(DynamicListActivityTest.post("20", "5", "别人的", null, "2024-08-01 08:00:00"));
        UserDynamicInfoActivity a = Robolectric.buildActivity(UserDynamicInfoActivity.class,
                new Intent().putExtra("user_id", "6").putExtra("user_url", server.url() + "files/head-6.png")).setup().get();
        ListView list = a.findViewById(R.id.list_content);
        // One extra entry plus ten posts makes up page 1; more than two children ensures rows are
        // laid out before they are read.
        waitFor("page 1", () -> list.getCount() == 1 + 10 && list.getChildCount() > 2);
        // newest first: 帖子11 (no pictures) then 帖子10 (four pictures)
        assertTrue(texts(list.getChildAt(1)).containsAll(java.util.List.of("07月11日", "帖子11")));
        // The year header comes from the newest post's date.
        assertEquals("2024年", ((android.widget.TextView) a.findViewById(R.id.tv_year)).getText().toString());
        assertTrue(texts(list.getChildAt(2)).contains("帖子10"));
        gridsMatch(list);

        list.setSelection(list.getCount() - 1);
        waitFor("scrolled", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        gridsMatch(list);
        pullUp(a);
        // Page 2 brings the last posts. There are 12 in all: the eleven seeded ones plus a post
        // already on the server, whose text the last row shows.
        waitFor("page 2", () -> list.getCount() == 1 + 12);
        list.setSelection(list.getCount() - 1);
        waitFor("scrolled", () -> list.getLastVisiblePosition() == list.getCount() - 1);
        gridsMatch(list);
        assertTrue(texts(list.getChildAt(list.getChildCount() - 1)).contains("新茶到了，欢迎品尝。"));
        // back at the top, recycled rows show the first posts' own pictures again
        list.setSelection(0);
        waitFor("top", () -> list.getFirstVisiblePosition() == 0);
        gridsMatch(list);
        list.setSelection(list.getCount() - 1);
        waitFor("bottom", () -> list.getLastVisiblePosition() == list.getCount() - 1);

        // the last page turned load-more off: pulling again asks nothing
        pullUp(a);
        // The count stays at 13, because after the short last page no further request adds rows.
        waitFor("still 12", () -> list.getCount() == 1 + 12);

        // a picture of the last post opens the viewer on it
        GridView grid = list.getChildAt(list.getChildCount() - 1).findViewById(R.id.grid_pic);
        // The picture at grid position 1 opens the viewer, with that index as its start position.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        Intent browse = shadowOf(a).getNextStartedActivity();
        assertEquals(PictureBrowseActivity.class.getName(), browse.getComponent().getClassName());
        assertEquals(1, browse.getIntExtra("position", -1));
    }
}
