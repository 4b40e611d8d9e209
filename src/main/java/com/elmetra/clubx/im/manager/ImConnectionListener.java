/*
 * Drives automatic reconnection of a BaseConnection after it closes on error.
 * connectionClosedOnError clears the done flag and starts at most one daemon thread. That thread
 * counts down reconnectTimeInterval seconds, reporting each remaining second to every listener on
 * the connection, then asks OnReconnectListener to reconnect, and repeats while the connection
 * stays down. connectionClosed sets done, which stops the loop at its next check. This class's own
 * reconnectingIn and reconnectionFailed callbacks only log.
 */
package com.elmetra.clubx.im.manager;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.listener.base.ConnectionListener;
import com.elmetra.clubx.im.tlsconnect.BaseConnection;
import com.elmetra.clubx.util.IMLogUtil;

import java.util.Random;

public class ImConnectionListener implements ConnectionListener {
    private BaseConnection connection;
    private String TAG=this.getClass().getSimpleName();
    private Thread reconnectionThread;
    private int randomBase = new Random().nextInt(11) + 5;
    private int reconnectTimeInterval = 10;
    /**
     * 标识连接是否已关闭, 关闭后不再重连
     */
    volatile boolean done = false;
    /**
     * 重连回调
     */
    private OnReconnectListener onReconnectListener;
    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();
    public ImConnectionListener(BaseConnection connection) {
        this.connection = connection;
    }

    /**
     * 检测是否需要重连
     */
    private boolean isReconnectionAllowed() {
        // All three must hold: the connection was not closed deliberately, it is not currently
        // connected, and it permits reconnecting.
        return !done && !connection.isConnected()
                && connection.isReconnectionAllowed();
    }

    protected synchronized void reconnect() {
        // The synchronized method and the alive check together keep two error callbacks from
        // starting two reconnection threads.
        if (this.isReconnectionAllowed() && (reconnectionThread == null || !reconnectionThread.isAlive())) {
            reconnectionThread = new Thread() {

                private int attempts = 0;

                /**
                 * 重连 时间间隔
                 */
                private int timeDelay() {
                    return reconnectTimeInterval;
                }

                public void run() {
                    // Keep counting down and reconnecting while reconnection is allowed
                    while (isReconnectionAllowed()) {
                        int remainingSeconds = timeDelay();
                        while (isReconnectionAllowed() && remainingSeconds > 0) {
                            try {
                                Thread.sleep(1000);
                                remainingSeconds--;
                                // With an interval of 10, listeners receive 9, 8, ... 0, one value
                                // per second.
                                notifyAttemptToReconnectIn(remainingSeconds);
                            }  catch (InterruptedException e1) {
                                e1.printStackTrace();
                                notifyReconnectionFailed(e1);
                            }
                        }
                        if (isReconnectionAllowed() && onReconnectListener != null) {
                            onReconnectListener.reConnect();
                        }
                    }
                }
            };
            reconnectionThread.setName("Smack Reconnection Manager");
            // Daemon, so a pending countdown does not keep the process alive.
            reconnectionThread.setDaemon(true);
            reconnectionThread.start();
        }
    }

    protected void notifyReconnectionFailed(Exception exception) {
        if (isReconnectionAllowed()) {
            // Iterates the connection's own listener list, so this object's callbacks run here
            // only if it is registered there.
            for (ConnectionListener listener : connection.connectionListeners) {
                listener.reconnectionFailed(exception);
            }
        }
    }

    /**
     * 倒计时重连通知
     */
    protected void notifyAttemptToReconnectIn(int seconds) {
        if (isReconnectionAllowed()) {
            for (ConnectionListener listener : connection.connectionListeners) {
                listener.reconnectingIn(seconds);
            }
        }
    }

    @Override
    public void connectionClosed() {
        done = true;
        LogUtil.e(TAG,"connectionClosed");
        mIMLogUtil.writeIMLog("连接已关闭");

    }


    @Override
    public void connectionClosedOnError(Exception e) {
        // Clearing done lets an error that follows an earlier deliberate close start reconnection
        // again.
        done = false;
        if (this.isReconnectionAllowed()) {
            reconnect();
        }
    }

    @Override
    public void reconnectingIn(int seconds) {
        LogUtil.w(TAG,"remains seconds == " + seconds);
        mIMLogUtil.writeIMLog("重连倒计时:"+seconds+"s");

    }

    @Override
    public void reconnectionFailed(Exception e) {
        LogUtil.w(TAG,"reconnectionFailed");
        mIMLogUtil.writeIMLog("重连失败:"+e.getMessage());
        e.printStackTrace();
        LogUtil.w(TAG,e.getMessage());
    }


    public void setOnReconnectListener(OnReconnectListener onReconnectListener) {
        this.onReconnectListener = onReconnectListener;
    }

    /**
     * 重连回调
     */
    public interface OnReconnectListener {
        void reConnect();
    }

}
