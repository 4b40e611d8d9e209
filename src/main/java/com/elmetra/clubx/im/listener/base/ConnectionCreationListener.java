package com.elmetra.clubx.im.listener.base;

import com.elmetra.clubx.im.tlsconnect.BaseConnection;

/**
 * Notified with each newly created connection.
 */
public interface ConnectionCreationListener {
    /**
     * Called when a new connection has been created.
     *
     * @param connection the new connection.
     */
    void connectionCreated(BaseConnection connection);
}
