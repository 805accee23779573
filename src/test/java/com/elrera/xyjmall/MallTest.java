/*
 * Shared base for the Robolectric screen tests. Before each test it starts a MallServer and
 * publishes its URL in the mall.server system property. After each test it clears the property,
 * stops the server, resets the AppGlobalConfig singleton, and puts back WeChat's api field if
 * recordWeChat replaced it. HTTP callbacks are posted to the paused main looper from other
 * threads, so subclasses drive a screen and then call waitFor, waitForQueuedAnswer or
 * passPictureBatch to let those tasks run. The static helpers build touch gestures, fetch the
 * latest popup, write test PNGs, answer the picture album and collect visible texts.
 */
package com.elrera.xyjmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrera.mallserver.MallServer;
import com.elrera.paymentlibrary.WXPayHelper;
import com.elrera.xyjmall.utils.AppGlobalConfig;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/**
 * Base of the screen tests: a fresh mall server replacement per test, the app pointed at it through the
 * mall.server setting, and a wait that lets the main looper deliver the HTTP callbacks. Each test starts with the
 * app's placeholder login and the real WeChat API.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MallTest {
    /**
     * A fresh server per test; subclasses edit its tables directly, and the app sees those edits
     * on its next request.
     */
    protected MallServer server;
    /**
     * The WXPayHelper api object saved before the first recording proxy replaced it; null means no
     * swap happened, so stopServer leaves the field alone.
     */
    private Object realWeChat;

    @Before
    public void startServer() {
        server = MallServer.start();
        // The app takes its server address from this property; a test may change it mid-run to
        // reach the same server under another host name.
        System.setProperty("mall.server", server.url());
    }

    @After
    public void stopServer() {
        System.clearProperty("mall.server");
        server.stop();
        // Nulling the static instance makes the next test build a new AppGlobalConfig, so nothing
        // read under the previous server carries over.
        ReflectionHelpers.setStaticField(AppGlobalConfig.class, "instance", null);
        if (realWeChat != null) {
            ReflectionHelpers.setField(WXPayHelper.getInstance(), "api", realWeChat);
        }
    }

    /** Puts a recording IWXAPI into WXPayHelper (the WeChat app is not here): the requests handed to WeChat. */
    protected List<BaseReq> recordWeChat() {
        List<BaseReq> sent = new CopyOnWriteArrayList<>();
        // Only the first call saves the real api. A second call would otherwise save the previous
        // proxy, and stopServer would then restore that proxy.
        if (realWeChat == null) {
            realWeChat = ReflectionHelpers.getField(WXPayHelper.getInstance(), "api");
        }
        ReflectionHelpers.setField(WXPayHelper.getInstance(), "api", Proxy.newProxyInstance(
                IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class}, (proxy, m, args) -> {
                    if (m.getName().equals("sendReq")) {
                        sent.add((BaseReq) args[0]);
                    }
                    // Every method returns a fixed default: true for boolean returns, 0 for int
                    // returns and null for all others, so the app takes each WeChat call as
                    // succeeded.
                    return m.getReturnType() == boolean.class ? Boolean.TRUE : m.getReturnType() == int.class ? 0 : null;
                }));
        return sent;
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 10 s deadline is wall-clock time, while idle() runs only the tasks already due on
        // the paused looper. Answers arrive from other threads, hence the 20 ms sleeps between
        // passes.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is tested right after each idle, so it sees whatever that pass ran;
            // fail throws, which is the only other way out of the loop.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits, running nothing, until a task is due on the main looper (such as an HTTP answer come back); at most 10 s. */
    public static void waitForQueuedAnswer() {
        // 500 passes of 20 ms give the 10 s cap. The loop stops as soon as a task is due, without
        // running it, and on timeout it simply returns without failing.
        for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Moves the clock past Picasso's 200 ms batch delay, so the pictures it has loaded are handed over. */
    public static void passPictureBatch() {
        // 300 ms clears the 200 ms delay with a margin; idleFor advances the looper's clock and
        // runs every task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    /** A finger drag on the view from (x0, y0) to (x1, y1), in pixels. */
    public static void drag(View v, float x0, float y0, float x1, float y1) {
        // All events share t as their down time. The ten moves come 10 ms apart at even tenths of
        // the path, and the up comes 20 ms after the last move. For example, a drag from (0,0) to
        // (0,-150) sends its fifth move at (0,-75).
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= 10; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / 10, y0 + (y1 - y0) * i / 10, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The popup window shown last. */
    public static PopupWindow latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** A small PNG of one colour under the app's files dir; its path. */
    public static String png(Activity a, String name, int rgb) throws IOException {
        BufferedImage b = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Graphics g = b.getGraphics();
        g.setColor(new Color(rgb));
        g.fillRect(0, 0, 8, 8);
        File f = new File(a.getFilesDir(), name);
        // ImageIO writes a real PNG, so uploads and image decoders receive valid bytes.
        ImageIO.write(b, "png", f);
        return f.getAbsolutePath();
    }

    /** Taps 相册 in the shown picture chooser and answers the album with these paths. */
    public static Intent pickFromAlbum(Activity a, String... paths) {
        ListView rows = latestPopup().getContentView().findViewById(R.id.popu_listview);
        // Position 1 of the chooser list is the album row, matching the row numbering that
        // DynamicPublishActivityTest uses.
        rows.performItemClick(null, 1, 1);
        ShadowActivity.IntentForResult album = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.luck.picture.lib.ui.PictureAlbumActivity", album.intent.getComponent().getClassName());
        // The album's answer carries the chosen file paths as the all_path string-array extra,
        // delivered to the exact intent the activity started.
        shadowOf(a).receiveResult(album.intent, Activity.RESULT_OK, new Intent().putExtra("all_path", paths));
        return album.intent;
    }

    /** The texts of the shown TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // The check is on this view's own visibility, so an invisible or gone view ends the
        // recursion and nothing beneath it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return out;
        }
        // Empty texts are skipped; a parent's text is added before its children's, in child index
        // order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }
}
