package com.elmetra.clubx.im.listener.base;

/**
 * A listener for connection events, such as the connection
 * closing or reconnection.
 *
 */
public interface ConnectionListener {

    /**
     * 指示连接被正常性的关闭
     */
    void connectionClosed();

    /**
     * 连接错误
     * @param e
     */
    void connectionClosedOnError(Exception e);

    /**
     * Notification that reconnection is in progress.
     *
     * @param seconds the amount of time in seconds that a reconnection attempt will be made.
     */
    void reconnectingIn(int seconds);

    /**
     * Notification that reconnection has failed.
     *
     * @param e the exception that caused the reconnection to fail.
     */
    void reconnectionFailed(Exception e);
}
