/*
 * Checks that a push notification's text is spoken by JPushReceiver, using the TextToSpeech that
 * Robolectric shadows. SystemTTS's singleton is cleared first, so the receiver builds a fresh
 * engine that getLastTextToSpeechInstance can reach. The steps must run in this order, because
 * each assertion reads the last spoken text left by the step before it.
 */
package com.elrera.xyjmall.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;

import com.elrera.xyjmall.MallTest;
import com.elrera.xyjmall.util.SystemTTS;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.Locale;

/** An arriving push notification is read aloud. */
public class JPushReceiverTest extends MallTest {

    /**
     * Only the content varies. The title is fixed, and the content is the text the assertions
     * expect to hear spoken.
     */
    private static NotificationMessage notification(String content) {
        NotificationMessage m = new NotificationMessage();
        m.notificationTitle = "订单";
        m.notificationContent = content;
        return m;
    }

    @Test
    public void arrivingNotificationsAreSpokenInTurn() throws Exception {
        // Resetting the private static field makes the next receiver call create a new
        // TextToSpeech. Without the reset, an engine left over from an earlier test would be
        // reused and its shadow would not be the last instance.
        java.lang.reflect.Field singleton = SystemTTS.class.getDeclaredField("instance");
        singleton.setAccessible(true);
        singleton.set(null, null); // a speech engine of this test's application
        JPushReceiver receiver = new JPushReceiver();
        // arrives before the speech engine is ready: kept, and spoken once the engine reports ready
        receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), notification("您有一笔新订单"));
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        assertNull(shadowOf(tts).getLastSpokenText());
        // Firing the init listener by hand simulates the engine becoming ready. The queued first
        // text is spoken only now, which is why the assertion before this expected null.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertEquals("您有一笔新订单", shadowOf(tts).getLastSpokenText());
        assertEquals(Locale.CHINA, shadowOf(tts).getCurrentLanguage());
        // an empty notification text is skipped
        receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), notification(""));
        // The last spoken text is unchanged, so the empty content was never passed to speak.
        assertEquals("您有一笔新订单", shadowOf(tts).getLastSpokenText());
        receiver.onNotifyMessageArrived(RuntimeEnvironment.getApplication(), notification("订单已发货"));
        assertEquals("订单已发货", shadowOf(tts).getLastSpokenText());
        // QUEUE_ADD places new text after anything still being spoken instead of cutting it off.
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(tts).getQueueMode());
    }
}
