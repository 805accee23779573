/*
 * Opens the picture library's camera screen, either through the post editor's menu or directly
 * with a picture_path extra, and checks what happens when the picture cannot be saved or read.
 * Saving is made to fail by putting a plain file where the screen's pictures folder goes, and
 * deleting that file makes room again. Each case checks the toast and that the screen finishes,
 * and the edit case also checks that no result is returned. Native graphics mode lets the
 * generated PNG be written and read as a real image.
 */
package com.luck.picture.lib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.activity.DynamicPublishActivity;
import com.luck.picture.lib.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

/** The camera screen as the post editor opens it: capture, and edit of a given picture. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTakePictureActivityTest extends MallTest {

    /** Opens the camera screen the way the post editor's 拍照 row starts it. */
    private PictureTakePictureActivity openCamera() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        DynamicPublishActivity a = Robolectric.buildActivity(DynamicPublishActivity.class, new Intent()).setup().get();
        GridView g = a.findViewById(com.elrera.xyjmall.R.id.grid_view);
        // Clicking the last tile shows a popup menu, whose row 2 is the 拍照 entry.
        g.performItemClick(null, g.getAdapter().getCount() - 1, 0);
        ListView menu = latestPopup().getContentView().findViewById(com.elrera.xyjmall.R.id.popu_listview);
        menu.performItemClick(null, 2, 2);
        // The editor's started intent is used as it is, so the screen gets exactly what the editor
        // sends.
        return Robolectric.buildActivity(PictureTakePictureActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
    }

    /** Where the screen keeps its pictures; a plain file there leaves nothing writable. */
    private static File picturesFolder() {
        return new File(Environment.getExternalStorageDirectory(), "pictures");
    }

    @Test
    public void captureStartsWithAnEmptyGalleryAndAShotThatCannotBeSavedOrReadIsReported() throws IOException {
        // createNewFile returns false if anything is already at that path, so this also checks
        // that the folder did not exist.
        assertTrue(picturesFolder().createNewFile());
        PictureTakePictureActivity c = openCamera();
        assertEquals(View.VISIBLE, c.findViewById(R.id.take_iv).getVisibility());
        c.findViewById(R.id.take_iv).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // A failed save ends the screen rather than letting the user retry.
        assertTrue(c.isFinishing());

        // with room to save: the camera here hands over no picture data
        assertTrue(picturesFolder().delete());
        c = openCamera();
        c.findViewById(R.id.take_iv).performClick();
        // With the folder free, saving succeeds and reading the picture fails instead.
        assertEquals("图片读取失败", ShadowToast.getTextOfLatestToast());
        assertTrue(c.isFinishing());
    }

    @Test
    public void anEditThatCannotBeSavedReturnsNoPicture() throws IOException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String picture = png(host, "shot.png", 0x336699);
        // Blocks the pictures folder only for the edit's save.
        assertTrue(picturesFolder().createNewFile());
        PictureTakePictureActivity c = Robolectric.buildActivity(PictureTakePictureActivity.class,
                new Intent().putExtra("picture_path", picture)).setup().get();
        c.findViewById(R.id.finish_tv).performClick();
        assertEquals("保存失败", ShadowToast.getTextOfLatestToast());
        // RESULT_CANCELED is the Activity default when no result is set, so this shows that no
        // picture was sent back.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(c).getResultCode());
        assertTrue(c.isFinishing());
    }
}
