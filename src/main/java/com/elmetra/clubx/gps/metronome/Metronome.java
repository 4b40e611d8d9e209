/*
 * Plays a short beep at a fixed interval while running. The caller sets the interval, for example
 * from calDelay. start then opens a ToneGenerator and subscribes an interval timer on the injected
 * scheduler, and stopPlay tears both down. The tick callback and stopTicking both lock on the
 * instance, so a tick never uses a generator that has just been released. Play state is pushed
 * through a BehaviorSubject seeded with false.
 */
package com.elmetra.clubx.gps.metronome;

import android.media.AudioManager;
import android.media.ToneGenerator;

import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.gps.SharePreUtil;
import com.elmetra.clubx.gps.SportSettingsManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

/**
 * 跑步节拍器: 按设定的步频和每拍步数发出节拍音。
 * 节拍在注入的 scheduler 上计时; 播放状态通过 getPlayStateObservable() 发出。
 */
public class Metronome {

    /**
     * Not set by the constructor. It must be filled in before start, because the interval timer
     * runs on this scheduler.
     */
    Scheduler scheduler;

    private static final int TONE_VOLUME = 80;
    private static final int TONE_DURATION_MS = 60;

    /**
     * Milliseconds between beeps. start does nothing while it is zero or negative, which is its
     * value until setDelay is called.
     */
    private int delay;
    private Subscription tickSubscription;
    private ToneGenerator toneGenerator;
    private final BehaviorSubject<Boolean> playState = BehaviorSubject.create(false);

    public Metronome() {
    }

    /**
     * 节拍间隔(毫秒) = 60000 * 每拍步数 / 步频(步/分钟), 默认 160 步/分、2 步一拍即 750ms
     */
    public int calDelay() {
        SharePreUtil pre = SharePreUtil.getInstance(ElmetraApp.getContext());
        // Integer division truncates: 180 steps per minute at 1 step per beat gives 333, not
        // 333.3. A stored step rate of 0 would throw ArithmeticException.
        return 60000 * pre.getStepPB() / pre.getStepPM();
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    /**
     * 设置里开启了节拍器才播放; 正在播放时按新的间隔重新开始
     */
    public void start() {
        if (!SportSettingsManager.getInstance().getMetroEnable() || delay <= 0) {
            return;
        }
        // Stopping first releases any earlier generator and subscription. Calling start while
        // playing therefore restarts at the new delay instead of stacking two timers.
        stopTicking();
        synchronized (this) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, TONE_VOLUME);
        }
        // An initial delay of 0 makes the first beep sound immediately on the scheduler.
        tickSubscription = Observable.interval(0, delay, TimeUnit.MILLISECONDS, scheduler)
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long tick) {
                        // 节拍在计时线程上发声, 与 stopTicking 的释放互斥
                        synchronized (Metronome.this) {
                            if (toneGenerator != null) {
                                toneGenerator.startTone(ToneGenerator.TONE_PROP_BEEP, TONE_DURATION_MS);
                            }
                        }
                    }
                });
        // Emitted even when the state is already true. distinctUntilChanged in
        // getPlayStateObservable hides the repeat from subscribers.
        playState.onNext(true);
    }

    public void stopPlay() {
        stopTicking();
        if (playState.getValue()) {
            playState.onNext(false);
        }
    }

    private synchronized void stopTicking() {
        if (tickSubscription != null) {
            tickSubscription.unsubscribe();
            tickSubscription = null;
        }
        if (toneGenerator != null) {
            toneGenerator.release();
            toneGenerator = null;
        }
    }

    /**
     * true 正在播放, false 已停止; 订阅时先收到当前状态
     */
    public Observable<Boolean> getPlayStateObservable() {
        return playState.distinctUntilChanged();
    }
}
