/*
 * Provides a single background thread with its own message loop. Tasks posted from any thread run
 * one at a time, in posting order, on that thread. Posting blocks until the loop's Handler exists.
 */
package com.elmetra.clubx.im.manager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 带 Looper 的后台线程, 创建即启动; postRunnable 把任务排到这个线程上依次执行.
 */
public class DispatchQueue extends Thread {

    /**
     * The Handler is written on the new thread and read by posting threads, which is why it is
     * volatile.
     */
    private volatile Handler handler = null;
    private CountDownLatch syncLatch = new CountDownLatch(1);

    public DispatchQueue(final String threadName) {
        setName(threadName);
        // A daemon thread, so this loop never keeps the process's JVM alive on its own.
        setDaemon(true);
        // Starting inside the constructor is why postRunnable has to wait: the Handler is only
        // created later, in run.
        start();
    }

    /**
     * 等到线程的 Looper 就绪后再投递
     */
    public void postRunnable(Runnable runnable) {
        try {
            syncLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        handler.post(runnable);
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        syncLatch.countDown();
        Looper.loop();
    }
}
