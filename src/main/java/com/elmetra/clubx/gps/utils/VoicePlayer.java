/*
 * Speaks run announcements through one lazily created TextToSpeech engine, owned by a process-wide
 * singleton. Each announcement builds a localized string and goes through speak. speak drops the
 * text when voice is turned off, creates the engine on first use, and either speaks now or queues
 * the text until onInit runs. onInit flushes the queue in order on success and discards it on
 * failure. speak, reset and onInit share one lock, so the ready check, the queueing and the flush
 * cannot interleave.
 */
package com.elmetra.clubx.gps.utils;

import android.speech.tts.TextToSpeech;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.gps.SharePreUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 运动语音播报(系统 TTS): 开始、暂停、继续、每公里、结束。
 * 设置里关闭语音(SharePreUtil.getGpsSpeak)时不播报; 引擎初始化完成前的播报先排队。
 */
public class VoicePlayer implements TextToSpeech.OnInitListener {

    private static VoicePlayer instance;

    private TextToSpeech tts;
    private boolean ready = false;
    private final List<String> pending = new ArrayList<>();

    public static synchronized VoicePlayer getInstance() {
        if (instance == null) {
            instance = new VoicePlayer();
        }
        return instance;
    }

    private VoicePlayer() {
    }

    public void runStart() {
        speak(ElmetraApp.getContext().getString(R.string.voice_run_start));
    }

    public void runResume() {
        speak(ElmetraApp.getContext().getString(R.string.voice_run_resume));
    }

    public void runPause() {
        speak(ElmetraApp.getContext().getString(R.string.voice_run_pause));
    }

    /**
     * @param metres  总距离(米)
     * @param seconds 总用时(秒)
     */
    public void runFinish(int metres, int seconds) {
        speak(ElmetraApp.getContext().getString(R.string.voice_run_finish,
                GPSCommonUtil.format2(metres / 1000.0), periodText(seconds)));
    }

    /**
     * 每满一公里播报一次, metres 为当前总距离
     */
    public void updateLength(int metres) {
        // Integer division: 2999 m is announced as 2 km. The caller decides when a kilometre has
        // been completed.
        speak(ElmetraApp.getContext().getString(R.string.voice_run_km, metres / 1000));
    }

    /**
     * 停止当前播报并清空排队
     */
    public synchronized void reset() {
        // Texts still waiting for the engine to initialise are dropped as well, not just the one
        // being spoken.
        pending.clear();
        if (tts != null) {
            tts.stop();
        }
    }

    @Override
    public synchronized void onInit(int status) {
        if (status == TextToSpeech.SUCCESS) {
            tts.setLanguage(Locale.CHINA);
            ready = true;
            for (String text : pending) {
                // QUEUE_ADD keeps queued announcements in order behind whatever is already
                // playing, instead of cutting it off.
                tts.speak(text, TextToSpeech.QUEUE_ADD, null);
            }
        }
        // Also cleared on failure, so queued texts are discarded when the engine cannot start.
        pending.clear();
    }

    private synchronized void speak(String text) {
        if (!SharePreUtil.getInstance(ElmetraApp.getContext()).getGpsSpeak()) {
            return;
        }
        if (tts == null) {
            tts = new TextToSpeech(ElmetraApp.getContext(), this);
        }
        if (ready) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null);
        } else {
            pending.add(text);
        }
    }

    private static String periodText(int seconds) {
        int h = seconds / 3600;
        int m = seconds % 3600 / 60;
        int s = seconds % 60;
        StringBuilder sb = new StringBuilder();
        // Hours are left out when zero. The minute part is kept once there are hours. Example:
        // 3605 s reads 1 hour 0 minutes 5 seconds, and 45 s reads only the seconds.
        if (h > 0) {
            sb.append(ElmetraApp.getContext().getString(R.string.voice_hour, h));
        }
        if (h > 0 || m > 0) {
            sb.append(ElmetraApp.getContext().getString(R.string.voice_minute, m));
        }
        sb.append(ElmetraApp.getContext().getString(R.string.voice_second, s));
        return sb.toString();
    }
}
