/*
 * Holds the listener bookkeeping shared by connections: creation listeners, connection-state
 * listeners and packet listeners paired with optional filters. Subclasses supply isConnected. Each
 * packet listener is kept in a wrapper whose notifyListener checks the filter before calling it.
 * The copy-on-write lists and the concurrent map let listeners be added or removed while another
 * thread iterates over them.
 */
package com.elmetra.clubx.im.tlsconnect;

import com.elmetra.clubx.im.listener.base.ConnectionCreationListener;
import com.elmetra.clubx.im.listener.base.ConnectionListener;
import com.elmetra.clubx.im.listener.base.PacketFilter;
import com.elmetra.clubx.im.listener.base.PacketListener;
import com.elmetra.clubx.im.model.base.Message;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 连接的公共部分: 连接创建/连接状态监听和收包监听. 监听集合线程安全, 收包监听在读线程的监听线程里被遍历.
 */
public abstract class BaseConnection {

    /**
     * 每个连接一个编号, 用于线程名
     */
    private static final AtomicInteger connectionCounter = new AtomicInteger(0);
    /**
     * Taken once at construction, so each instance gets a distinct number starting at 0, even when
     * connections are created on different threads.
     */
    protected final int connectionCounterValue = connectionCounter.getAndIncrement();

    protected final Collection<ConnectionCreationListener> connectionEstablishedListeners =
            new CopyOnWriteArrayList<ConnectionCreationListener>();

    /**
     * Public, and also returned by getConnectionListeners; both give the same live list.
     */
    public final Collection<ConnectionListener> connectionListeners =
            new CopyOnWriteArrayList<ConnectionListener>();

    protected final Map<PacketListener, ListenerWrapper> recvListeners =
            new ConcurrentHashMap<PacketListener, ListenerWrapper>();

    public abstract boolean isConnected();

    /**
     * Returns true here; subclasses can override it.
     */
    public boolean isReconnectionAllowed() {
        return true;
    }

    public Collection<ConnectionListener> getConnectionListeners() {
        return connectionListeners;
    }

    public Collection<ConnectionCreationListener> getConnectionCreationListeners() {
        return connectionEstablishedListeners;
    }

    public void addConnectionCreationListener(ConnectionCreationListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !connectionEstablishedListeners.contains(listener)) {
            connectionEstablishedListeners.add(listener);
        }
    }

    public void addConnectionListener(ConnectionListener listener) {
        if (listener != null && !connectionListeners.contains(listener)) {
            connectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(ConnectionListener listener) {
        connectionListeners.remove(listener);
    }

    public void addPacketListener(PacketListener packetListener, PacketFilter packetFilter) {
        if (packetListener != null) {
            // Keyed by the listener, so adding the same listener again replaces its filter instead
            // of registering it twice.
            recvListeners.put(packetListener, new ListenerWrapper(packetListener, packetFilter));
        }
    }

    public void removePacketListener(PacketListener packetListener) {
        recvListeners.remove(packetListener);
    }

    /**
     * 一个收包监听和它的过滤器; 过滤器为 null 时接收所有包
     */
    protected static class ListenerWrapper {

        private PacketListener packetListener;
        private PacketFilter packetFilter;

        public ListenerWrapper(PacketListener packetListener, PacketFilter packetFilter) {
            this.packetListener = packetListener;
            this.packetFilter = packetFilter;
        }

        public void notifyListener(Message packet) {
            if (packetFilter == null || packetFilter.accept(packet)) {
                packetListener.processPacket(packet);
            }
        }
    }
}
