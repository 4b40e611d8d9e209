package com.elmetra.clubx.host;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Host stand-in: the phone's text-to-speech engine (Robolectric shadow, in the Launcher's
 * @Config). Robolectric's TextToSpeech never tells its OnInitListener that the engine is ready;
 * here the engine comes up as a phone's does, a moment after the TextToSpeech is made
 * (onInit(SUCCESS) on the main thread), and what it is asked to say is printed as
 * {@code [voice] …}. Not app logic.
 */
@Implements(TextToSpeech.class)
public class DeviceVoice extends ShadowTextToSpeech {

    @Implementation
    @Override
    protected int initTts() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (getOnInitListener() != null) {
                    getOnInitListener().onInit(TextToSpeech.SUCCESS);
                }
            }
        });
        return TextToSpeech.SUCCESS;
    }

    @Implementation
    @Override
    protected int speak(CharSequence text, int queueMode, Bundle params, String utteranceId) {
        int result = super.speak(text, queueMode, params, utteranceId);
        if (result == TextToSpeech.SUCCESS) {
            System.out.println("[voice] " + text);
        }
        return result;
    }
}
