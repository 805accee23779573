/*
 * Checks that the main activity starts against the per-test mall server with four tabs, that its
 * category strip is filled from the server's categories table, and that switching tabs swaps
 * fragments. The first test also lays out the window at 1080x1920, draws it into a bitmap, saves
 * it as target/screen-main.png and prints the visible texts. A run therefore leaves a picture and
 * a text dump of the start screen. Both tests rely on waitFor from MallTest, which runs the main
 * looper so that HTTP answers reach the views.
 */
package com.elrera.xyjmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.elrera.xyjmall.fragment.DistributionFragment;
import com.elrera.xyjmall.fragment.ToolTabFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app starts: four tabs, the first shows the server's categories; the README's start command runs this. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest extends MallTest {

    @Test
    public void startsWithFourTabsAndTheServersCategories() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout categories = activity.findViewById(R.id.tl_category);
        // The wait ends once there is more than one tab, which is taken as the sign that the
        // server's category answer has been applied.
        waitFor("categories", () -> categories.getTabCount() > 1);

        android.widget.TabHost host = activity.findViewById(R.id.tabhost);
        for (String tab : new String[]{"tab1", "tab2", "tab3", "tab4"}) {
            assertNotNull(tab, shadowOf(host).getSpecByTag(tab));
        }
        // There is exactly one strip tab per category row, so tab index 1 matches table row 1 in
        // the next check.
        assertEquals(server.table("categories").size(), categories.getTabCount());
        assertEquals(server.table("categories").get(1).get("category_name"), categories.getTabAt(1).getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab1") instanceof DistributionFragment);

        View root = activity.getWindow().getDecorView();
        // The decor view has no size until it is explicitly measured and laid out, and a zero-size
        // view would draw nothing into the bitmap; NATIVE graphics mode makes the draw produce
        // real pixels.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Creates target if it is absent, so that the output stream can open.
        new File("target").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screen-main.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("On screen: " + texts(root));
    }

    @Test
    public void aTabClickShowsThatTabsFragment() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        android.widget.TabHost host = activity.findViewById(R.id.tabhost);
        // what a tap on the second tab's indicator does (Robolectric's TabHost keeps no indicator views)
        host.setCurrentTabByTag("tab2");
        waitFor("tool tab", () -> activity.getSupportFragmentManager().findFragmentByTag("tab2") != null);
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("tab2") instanceof ToolTabFragment);
        assertEquals("tab2", host.getCurrentTabTag());
        // back to the first tab by way of the third: its categories are shown again
        host.setCurrentTabByTag("tab1");
        host.setCurrentTabByTag("tab3");
        host.setCurrentTabByTag("tab1");
        TabLayout categories = activity.findViewById(R.id.tl_category);
        // The strip is looked up again after the switches, and the wait requires an exact match
        // with the table size rather than just more than one tab.
        waitFor("categories again", () -> categories != null && categories.getTabCount() == server.table("categories").size());
    }
}
