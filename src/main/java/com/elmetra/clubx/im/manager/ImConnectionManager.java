/*
 * Process-wide facade over a single static SslSockectConnection. getInstance lazily creates the
 * manager and, whenever the connection is null, the connection too, so callers must go through
 * getInstance before the other methods see a connection. Every other method forwards to the
 * connection and silently does nothing, or returns false, while it is null. connectServer
 * registers the creation callback and connects only when not already connected. addPacketListener
 * picks the message-type filter from the listener's class.
 */
package com.elmetra.clubx.im.manager;

import android.content.Context;

import com.elmetra.clubx.im.listener.base.ConnectionCreationListener;
import com.elmetra.clubx.im.listener.base.ConnectionListener;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.listener.msg.AckPacketListener;
import com.elmetra.clubx.im.listener.msg.MessagePacketListener;
import com.elmetra.clubx.im.listener.msg.MsgTypeFilter;
import com.elmetra.clubx.im.listener.msg.NotifyPacketListener;
import com.elmetra.clubx.im.listener.msg.OnlinePacketListener;
import com.elmetra.clubx.im.listener.msg.TransportListener;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.tlsconnect.SslSockectConnection;

public class ImConnectionManager {
    /**
     * Shared by all callers; because it is public, code outside this class can null it, and the
     * next getInstance call then creates a fresh one.
     */
    public static SslSockectConnection mConnection;
    private static volatile ImConnectionManager mImConnectionManager;

    private ImConnectionManager() {
    }

    /**
     * The first call creates the manager; any call creates the connection while mConnection is
     * null.
     */
    public static synchronized ImConnectionManager getInstance() {
        if (mImConnectionManager == null) {
            synchronized (ImConnectionManager.class) {
                if (mImConnectionManager == null) {
                    mImConnectionManager = new ImConnectionManager();
                }
            }
        }
        // ImService.onDestroy drops the connection: the next service gets a new one.
        if(mConnection== null){
            mConnection = new SslSockectConnection();
        }
        return mImConnectionManager;
    }

    public synchronized void connectServer(Context context, String host, int port, ConnectionCreationListener connectCreatListener) {
        // Does nothing when already connected, so a second call neither reconnects nor registers
        // its callback. Otherwise the creation listeners are cleared first, and then only this
        // call's callback is added.
        if (mConnection != null && !isConnected()) {
            mConnection.clearConnectCreatedListener();
            addConnectCreatedListener(connectCreatListener);
            mConnection.connect(context,host, port);
        }
    }

    public void disconnectServer() {
        if (mConnection != null) {
            mConnection.disconnect();
        }
    }

    public void addConnectCreatedListener(ConnectionCreationListener connectCreatListener) {
        if (mConnection != null) {
            mConnection.addConnectionCreationListener(connectCreatListener);
        }
    }

    public void addConnectionListener(ConnectionListener mConnectionListener) {
        if (mConnection != null) {
            mConnection.addConnectionListener(mConnectionListener);
        }
    }

    public void removeConnectionListener(ConnectionListener mConnectionListener) {
        if (mConnection != null) {
            mConnection.removeConnectionListener(mConnectionListener);
        }
    }

    public void addPacketListener(PacketListener listener) {
        if (mConnection != null) {
            // Each known listener class is bound to one MessageType filter; for example, a
            // TransportListener receives only MSG_TRANSPORT packets. A listener of any other class
            // is not registered at all.
            if (listener instanceof MessagePacketListener) {
                mConnection.addPacketListener(listener, new MsgTypeFilter(MessageType.MSG_PRIVATE));
            } else if (listener instanceof AckPacketListener) {
                mConnection.addPacketListener(listener, new MsgTypeFilter(MessageType.MSG_ACK));
            } else if (listener instanceof OnlinePacketListener) {
                mConnection.addPacketListener(listener, new MsgTypeFilter(MessageType.MSG_ONLINE));
            } else if (listener instanceof NotifyPacketListener) {
                mConnection.addPacketListener(listener, new MsgTypeFilter(MessageType.MSG_NOTIFY));
            } else if (listener instanceof TransportListener) {
                mConnection.addPacketListener(listener, new MsgTypeFilter(MessageType.MSG_TRANSPORT));
            }
        }
    }

    public void removePacketListener(PacketListener listener) {
        if (mConnection != null) {
            mConnection.removePacketListener(listener);
        }
    }

    public boolean isConnected() {
        return mConnection != null ? mConnection.isConnected() : false;
    }

    /**
     * A message sent while the connection is null is dropped without any error.
     */
    public void sendMsg(Message msg) {
        if (mConnection != null) {
            mConnection.sendMsg(msg);
        }
    }

    public void setKeepAliveAckListener(AckPacketListener ackPacketListener) {
        if (mConnection != null) {
            // The keep-alive listener is set directly on the connection, apart from the type
            // filtering done in addPacketListener.
            mConnection.setKeepAliveAckListener(ackPacketListener);
        }
    }

    public void startKeepAliveThread() {
        if (mConnection != null) {
            mConnection.startKeepAliveThread();
        }
    }

    public boolean isClosed() {
        // Returns false, meaning not closed, when no connection exists, so a false result does not
        // imply an open socket.
        return mConnection != null ? mConnection.isSocketClosed() : false;
    }

}
