/*
 * Covers publishing a post with text and pictures. Pictures are chosen through the add cell's
 * popup (album or camera); each is uploaded to the server's files, and the post stores their URLs
 * as img_url. pick taps the add cell and a popup row and returns the started intent, and answer
 * delivers chosen paths back to that exact intent. The tests check removal of one picture, the
 * nine-picture cap, a text-only post after the pictures are removed, and a retry after a failed
 * upload in which only the current pictures are sent.
 */
package com.elrera.xyjmall.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.R;
import com.elrera.xyjmall.bean.ImageInfoBean;
import com.luck.picture.lib.ui.PictureAlbumActivity;
import com.luck.picture.lib.ui.PictureTakePictureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** Text plus pictures from the album or camera, each uploaded, then published. */
public class DynamicPublishActivityTest extends MallTest {

    private static String png(Activity a, String name) throws IOException {
        // Any single fill colour will do; the name gets .png appended.
        return png(a, name + ".png", 0x6b8e23);
    }

    private GridView grid(Activity a) {
        return a.findViewById(R.id.grid_view);
    }

    /** Taps the add cell and picks row 1 (album) or 2 (camera) of the popup; returns the started intent. */
    private Intent pick(Activity a, int choice) {
        GridView g = grid(a);
        // The add cell sits after the pictures, so its position is the count minus one.
        g.performItemClick(null, g.getAdapter().getCount() - 1, 0);
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popu_listview);
        // Row 1 starts the album and row 2 the camera. When the cap is reached, nothing starts and
        // the returned intent is null.
        menu.performItemClick(null, choice, choice);
        return shadowOf(a).getNextStartedActivity();
    }

    private void answer(Activity a, Intent started, String... paths) {
        shadowOf(a).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
    }

    @Test
    public void publishWithAlbumAndCameraPictures() throws IOException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DynamicPublishActivity a = Robolectric.buildActivity(DynamicPublishActivity.class, new Intent()).setup().get();
        a.findViewById(R.id.st_publish).performClick();
        // Publishing with empty text is refused with a toast.
        assertEquals("请输入分享内容", ShadowToast.getTextOfLatestToast());

        Intent album = pick(a, 1);
        assertEquals(PictureAlbumActivity.class.getName(), album.getComponent().getClassName());
        // With no pictures yet, up to 9 may be selected in the album.
        assertEquals(9, album.getIntExtra(PictureAlbumActivity.EXTRA_MAX_SELECT_NUM, 0));
        answer(a, album, png(a, "p1"), png(a, "p2"), png(a, "p3"));
        Intent camera = pick(a, 2);
        assertEquals(PictureTakePictureActivity.class.getName(), camera.getComponent().getClassName());
        answer(a, camera, png(a, "p4"));
        // Three album pictures, one camera picture and the add cell make 5 items.
        assertEquals(5, grid(a).getAdapter().getCount());

        // removing the second picture removes just that one
        waitFor("cells", () -> grid(a).getChildCount() == 5);
        grid(a).getChildAt(1).findViewById(R.id.del_btn).performClick();
        assertEquals(4, grid(a).getAdapter().getCount());
        StringBuilder left = new StringBuilder();
        for (int i = 0; i < 3; i++) left.append(new File(((ImageInfoBean) grid(a).getAdapter().getItem(i)).getPath()).getName());
        // p2 is gone, the others keep their order, and the add cell stays last.
        assertEquals("p1.pngp3.pngp4.png", left.toString());
        assertTrue(((ImageInfoBean) grid(a).getAdapter().getItem(3)).isAddImgBtn());

        ((EditText) a.findViewById(R.id.et_comment)).setText("周末去爬山");
        a.findViewById(R.id.st_publish).performClick();
        waitFor("published", () -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> post = server.table("articles").get(server.table("articles").size() - 1);
        assertEquals("周末去爬山", post.get("article_content"));
        String[] urls = String.valueOf(post.get("img_url")).split(",");
        // One uploaded URL per remaining picture, joined by commas in img_url.
        assertEquals(3, urls.length);
        for (String u : urls) assertTrue(u, u.startsWith(server.url() + "files/") && u.endsWith(".png"));

        // it heads the post list with its three pictures
        DynamicListActivity list = Robolectric.buildActivity(DynamicListActivity.class, new Intent()).setup().get();
        ListView rows = list.findViewById(R.id.list_dynamic);
        // Two rows: the seeded post and the new one.
        waitFor("list", () -> rows.getChildCount() == 2);
        assertTrue(texts(rows.getChildAt(0)).contains("周末去爬山"));
        assertEquals(3, ((GridView) rows.getChildAt(0).findViewById(R.id.grid_content)).getAdapter().getCount());

        // on the still open screen, with the pictures removed, a text-only post carries none of the old ones
        removeAll(a);
        ((EditText) a.findViewById(R.id.et_comment)).setText("只有文字");
        a.findViewById(R.id.st_publish).performClick();
        waitFor("text posted", () -> "只有文字".equals(server.table("articles").get(server.table("articles").size() - 1).get("article_content")));
        // With no pictures, img_url is left unset, so no URLs from the earlier post on this screen
        // are reused.
        assertNull(server.table("articles").get(server.table("articles").size() - 1).get("img_url"));
    }

    private void removeAll(Activity a) {
        // A count of 1 means only the add cell is left; each pass waits for the cells to be laid
        // out again, since a delete rebuilds them.
        while (grid(a).getAdapter().getCount() > 1) {
            waitFor("cells", () -> grid(a).getChildCount() == grid(a).getAdapter().getCount());
            grid(a).getChildAt(0).findViewById(R.id.del_btn).performClick();
        }
    }

    @Test
    public void aRetryAfterAFailedUploadPostsOnlyItsOwnPictures() throws Exception {
        DynamicPublishActivity a = Robolectric.buildActivity(DynamicPublishActivity.class, new Intent()).setup().get();
        String lost = png(a, "gone");
        answer(a, pick(a, 1), png(a, "old"), lost);
        new File(lost).delete(); // its upload fails
        ((EditText) a.findViewById(R.id.et_comment)).setText("再发一次");
        // The .png suffix is given here, and a different colour makes kept.png's bytes differ from
        // old.png's.
        String kept = png(a, "kept.png", 0x4682b4);
        synchronized (server) { // the other upload waits at the server meanwhile
            a.findViewById(R.id.st_publish).performClick();
            // The progress dialog closes once the upload of the deleted file has failed and
            // publishing has stopped.
            waitFor("upload failed", () -> !ShadowDialog.getLatestDialog().isShowing());
            removeAll(a);
            // The new pick replaces both old pictures, so only kept.png is left for the retry.
            answer(a, pick(a, 1), kept);
        }
        waitForQueuedAnswer(); // the earlier upload's answer is back, not yet handled
        // the next upload on a new connection: OkHttp would reuse the one the failed upload left half written
        System.setProperty("mall.server", server.url().replace("127.0.0.1", "localhost"));
        a.findViewById(R.id.st_publish).performClick();
        waitFor("published", () -> "动态发布成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, Object> post = server.table("articles").get(server.table("articles").size() - 1);
        // The stored URL must serve exactly kept.png's bytes, so the retry posted its own picture
        // and not old.png's late upload.
        assertArrayEquals(Files.readAllBytes(new File(kept).toPath()), new URL(String.valueOf(post.get("img_url"))).openStream().readAllBytes());
    }

    @Test
    public void nineIsTheCap() throws IOException {
        DynamicPublishActivity a = Robolectric.buildActivity(DynamicPublishActivity.class, new Intent()).setup().get();
        // Eight pictures first, so the next album call may select just 9 - 8 = 1.
        String[] eight = new String[8];
        for (int i = 0; i < 8; i++) eight[i] = png(a, "q" + i);
        answer(a, pick(a, 1), eight);
        Intent album = pick(a, 1);
        assertEquals(1, album.getIntExtra(PictureAlbumActivity.EXTRA_MAX_SELECT_NUM, 0));
        answer(a, album, png(a, "q8"));
        // Nine pictures plus the add cell.
        assertEquals(10, grid(a).getAdapter().getCount());
        // At the cap, the add cell starts nothing and the toast states the limit.
        assertEquals(null, pick(a, 1));
        assertEquals("最多只能加入9张图片", ShadowToast.getTextOfLatestToast());
    }
}
