/*
 * Lazily creates one process-wide TextToSpeech bound to the application context. Until onInit
 * reports success, playText queues texts in pending. On success, onInit sets the Chinese locale
 * and speaks the queue in order; on failure it drops the queue and makes every later call a no-op.
 * The instance's lock guards all shared state.
 */
package com.elrera.xyjmall.util;

import android.content.Context;
import android.speech.tts.TextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Speaks texts in Chinese through the system TextToSpeech. The engine is set up once; texts that
 * arrive before it is ready are queued and spoken when it is.
 */
public class SystemTTS implements TextToSpeech.OnInitListener {
    private static SystemTTS instance;

    private TextToSpeech textToSpeech;
    private boolean ready;
    private boolean failed;
    private final List<String> pending = new ArrayList<>();

    public static synchronized SystemTTS getInstance(Context context) {
        if (instance == null) {
            // The application context keeps the singleton from holding on to an activity.
            instance = new SystemTTS(context.getApplicationContext());
        }
        return instance;
    }

    private SystemTTS(Context context) {
        textToSpeech = new TextToSpeech(context, this);
    }

    @Override
    public synchronized void onInit(int status) {
        // On a missing engine the constructor may call this before textToSpeech is assigned.
        if (status != TextToSpeech.SUCCESS || textToSpeech == null) {
            failed = true;
            pending.clear();
            return;
        }
        textToSpeech.setLanguage(Locale.CHINA);
        ready = true;
        for (String text : pending) {
            // Queued texts are spoken in the order they arrived.
            speak(text);
        }
        pending.clear();
    }

    public synchronized void playText(String text) {
        if (text == null || text.isEmpty() || failed) {
            return;
        }
        if (ready) {
            speak(text);
        } else {
            pending.add(text);
        }
    }

    private void speak(String text) {
        // QUEUE_ADD appends to the engine's queue, so a new text never cuts off the one being
        // spoken.
        textToSpeech.speak(text, TextToSpeech.QUEUE_ADD, null, null);
    }
}
