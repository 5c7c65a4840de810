/*
 * Wraps one TextToSpeech engine behind a lazily created singleton. init creates the engine once,
 * and when it finishes starting sets Korean with a lowered pitch if that language is available.
 * play speaks only when an engine exists and is not already speaking. unload shuts the engine down
 * so a later init can create a new one.
 */
package com.cyvera.mainlib.sharing;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.speech.tts.TextToSpeech;

import java.util.HashMap;
import java.util.Locale;

public class TtsPlayer {

    private static TtsPlayer instance;
    private TextToSpeech tts = null;

    public static TtsPlayer getInstance() {
        if (instance != null)
            return instance;

        instance = new TtsPlayer();

        return instance;
    }

    /**
     * Calls made while an engine exists do nothing, so the first call's context is the one used
     * until unload.
     */
    public void init(Context context) {

        if (tts == null) {
            tts = new TextToSpeech( context, new TextToSpeech.OnInitListener() {
                @Override
                public void onInit(int status) {

                    // Settings are applied only when Korean reports exactly LANG_AVAILABLE; other
                    // results leave the engine with its default language.
                    if (status != TextToSpeech.ERROR) {

                        int result = tts.isLanguageAvailable(Locale.KOREAN);
                        if (result == TextToSpeech.LANG_AVAILABLE) {
                            try {

                                tts.setLanguage(Locale.KOREAN);
                                tts.setPitch(0.85f);
                                tts.setSpeechRate(1.0f);

                            } catch (Exception ex) {
                                // A failure while applying settings drops the engine, after which
                                // play and stop do nothing until init runs again.
                                tts = null;
                            }
                        }
                    }
                }
            });
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void speakWithId(String pText) {
        // The utterance id is this object's hash code as text, so every utterance shares the same
        // id.
        String messageId = hashCode() + "";
        tts.speak(pText, TextToSpeech.QUEUE_FLUSH, null, messageId);
    }

    @SuppressWarnings("deprecation")
    private void speakLegacy(String pText) {
        HashMap<String, String> map = new HashMap<String, String>();
        // Older engines take the utterance id through the params map.
        map.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, "MessageId");
        tts.speak(pText, TextToSpeech.QUEUE_FLUSH, map);
    }

    public void play(String pText) {

        if (tts == null)
            return;

        // A call made while speech is in progress is ignored rather than interrupting it.
        if(tts.isSpeaking())
            return;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            speakWithId(pText);
        else
            speakLegacy(pText);
    }

    public void stop() {
        if (tts == null || !tts.isSpeaking())
            return;

        tts.stop();
    }

    /**
     * Stops and releases the engine and clears the field so init can build a fresh one.
     */
    public void unload() {

        if (tts != null) {
            tts.stop();
            tts.shutdown();
            tts = null;
        }

    }
}
