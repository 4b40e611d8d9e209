package com.elmetra.clubx.im.tlsconnect;

import android.util.Log;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.listener.msg.AckKeepAliveListener;
import com.elmetra.clubx.im.listener.msg.AckPacketListener;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.util.IMLogUtil;
import com.google.gson.Gson;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * Queues outgoing message lists and writes each as a compressed JSON array on a dedicated thread.
 * It also drives the keep-alive thread.
 */
class PacketWriter {

    private SslSockectConnection connection;
    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();
    public BufferedOutputStream mSocketBufOS;
    private Deflater mSocketDef;
    public DeflaterOutputStream mSocketDeflateOS;
    public OutputStreamWriter mSocketOSW;
    private Gson mGson;
    private JsonWriter mJsonWriter;
    private long lastActive = System.currentTimeMillis();
    private String TAG = PacketWriter.class.getName();
    private AckPacketListener keepAliveAckListener;
    private AckKeepAliveListener mOnKeepAlivedListener = new AckKeepAliveListener() {
        @Override
        public void onKeepAliveListener(Message aliveAck) {

            // An ack clears the count, so the next keep-alive cycle goes back to the 27000 ms
            // delay.
            mShortKeepAliveTimes = 0;
            mIMLogUtil.writeIMLog("收到了心跳ack:" + aliveAck);
            Log.i("PacketWriter", "keepalive recved! nice!");
        }
    };
    private int mShortKeepAliveTimes = 0;//收到keepalive的ack时置0.用来判断keepalive是否有收到ack.
    /**
     * Holds at most 500 lists in fair order. When the queue is full, sendPacket blocks its caller.
     */
    private final BlockingQueue<List<Message>> queue = new ArrayBlockingQueue<>(500, true);
    private Thread keepAliveThread;
    private Thread writerThread;
    private boolean done;

    /**
     * Creates a new packet writer with the specified connection.
     *
     * @param connection the connection.
     */
    protected PacketWriter(SslSockectConnection connection) {
        this.connection = connection;
        init();
    }

    public void setKeepAliveAckListener(AckPacketListener keepAliveAckListener) {
        this.keepAliveAckListener = keepAliveAckListener;
        // Our own callback is installed only if none is set. With another callback, this class
        // never clears the unacked count.
        if (this.keepAliveAckListener.getOnKeepAlivedListener() == null)
            this.keepAliveAckListener.setOnKeepAlivedListener(mOnKeepAlivedListener);
    }

    protected void init() {
        mSocketBufOS = connection.mSocketBufOS;
        mSocketDeflateOS = connection.mSocketDeflateOS;
        mSocketDef = connection.def;
        mJsonWriter = connection.mJsonWriter;
        mSocketOSW = connection.mSocketOSW;
        mGson = connection.mGson;
        mShortKeepAliveTimes = 0;
        done = false;
        writerThread = new Thread() {
            public void run() {
                writePackets(this);
            }
        };
        writerThread.setName("Smack Packet Writer (" + connection.connectionCounterValue + ")");
        writerThread.setDaemon(true);
    }

    /**
     * Sends the specified packet to the server.
     *
     * @param packet the packet to send.
     */
    public void sendPacket(List<Message> packet) {
        if (!done) {
            try {
                // put blocks while 500 lists are waiting. An interrupt while blocked drops this
                // packet.
                queue.put(packet);
            } catch (InterruptedException ie) {
                ie.printStackTrace();
                return;
            }

            // put does not signal the queue monitor, so this notify is what wakes the writer
            // waiting in nextPacket.
            synchronized (queue) {
                queue.notifyAll();
            }
        }
    }

    /**
     * Starts the packet writer thread.
     */
    public void startup() {
        writerThread.start();
    }

    /**
     * Starts the keep alive process. "Ye", this is very like
     * Achilles: Eh, what's he doing?
     * Tortoise: Nothing. Just sending a ping.
     * Achilles: "Ping"? What you just say "Ping"? What kind of talk is that?
     * "Ping"... "Pong"... Is that all you blokes can say?"
     * Tortoise: Well, that's all one can say, really.
     */
    void startKeepAliveProcess() {
        int keepAliveInterval = connection.getKeepAliveInterval();
        // An interval of zero or less disables keep-alive entirely.
        if (keepAliveInterval > 0) {
            KeepAliveTask task = new KeepAliveTask(keepAliveInterval);
            keepAliveThread = new Thread(task);
            task.setThread(keepAliveThread);
            keepAliveThread.setDaemon(true);
            keepAliveThread.setName("Smack Keep Alive ("
                    + connection.connectionCounterValue + ")");
            keepAliveThread.start();
        }
    }

    /**
     * Shuts down the packet writer. Once this method has been called, no further
     * packets will be written to the server.
     */
    public void shutdown() {
        // The notify lets a waiting writer see done and return null. The interrupt ends the
        // keep-alive sleep early.
        done = true;

        synchronized (queue) {
            queue.notifyAll();

        }
        if (keepAliveThread != null) {
            keepAliveThread.interrupt();
        }
    }

    /**
     * Cleans up all resources used by the packet writer.
     */
    void cleanup() {
    }

    /**
     * Returns the next available packet from the queue for writing.
     *
     * @return the next packet for writing.
     */
    private List<Message> nextPacket() {
        List<Message> packet = null;
        // Returns null only after done is set. An interrupt just loops back to poll again.
        while (!done) {
            packet = queue.poll();
            if (packet != null) {
                break;
            }
            try {
                synchronized (queue) {
                    if (!done && queue.isEmpty()) {
                        queue.wait();
                    }
                }
            } catch (InterruptedException ie) {
                // Do nothing
            }
        }

        return packet;
    }

    private void writePackets(Thread thisThread) {
        try {
            // Write out packets from the queue.
            while (!done && (writerThread == thisThread) && (null != mJsonWriter)) {
                List<Message> packet = nextPacket();
                if (packet != null) {
                    // Write and flush run under the same lock the keep-alive task holds while it
                    // decides whether to queue a ping.
                    synchronized (mJsonWriter) {
                        writeMsgData(packet);
                        // With the sync-flush deflater, flushing after each list pushes the whole
                        // array to the socket without waiting for more data.
                        flush();
                    }
                }
            }

        } catch (Exception e) {
            LogUtil.w(TAG, "mSslSocket.isOutputShutdown() == " + connection.mSslSocket.isOutputShutdown());
            LogUtil.w(TAG, "connection.isConnected() == " + connection.isConnected() + " closed : " + connection.isSocketClosed());

            reconnectImServerByReader(e);
        }
    }

    private void reconnectImServerByReader(Exception e) {
        // Only the first failure while the socket is still open asks the reader to report an
        // error. done is set so the writer and keep-alive loops stop.
        if (!done && !connection.isSocketClosed()) {
            done = true;
            if (null != connection.packetReader) {
                connection.packetReader.notifyConnectionError(e);
            }
        }
    }

    /**
     * 发送Json
     *
     * @param src
     */
    private synchronized void writeMsgData(Object src) {

        // Resetting per list compresses each array as an independent block, matching the reader,
        // which resets its inflater before each read.
        mSocketDef.reset();
        mIMLogUtil.writeIMLog("IM状态:connection.isConnected() == " + connection.isConnected() + " closed : " + connection.isSocketClosed());
        mGson.toJson(src, src.getClass(), mJsonWriter);
    }

    /**
     * 发送读缓冲和以及deflate缓冲区数据
     *
     * @throws IOException
     */
    public synchronized void flush() throws IOException {
        mJsonWriter.flush();
    }

    /**
     * A Runnable that keeps connections to the server alive by sending a ping
     * on a regular time basis.
     */
    private class KeepAliveTask implements Runnable {

        private int delay;
        private Thread thread;

        public KeepAliveTask(int delay) {
            this.delay = delay;
            mShortKeepAliveTimes = 0;
        }

        protected void setThread(Thread thread) {
            this.thread = thread;
        }

        public void run() {
            // Send a keep-alive message whenever the delay has passed since the last one,
            // and ask the reader to reconnect after too many unacknowledged keep-alives.

            while (!done && (keepAliveThread == thread) && (null != mJsonWriter)) {

                synchronized (mJsonWriter) {
                    // lastActive moves only when a ping is queued. Example: ping at 0 s with count
                    // 1, then 27 s unacked pings at 5 s steps, and at 37 s a count of 3 triggers
                    // the reconnect.
                    if (System.currentTimeMillis() - lastActive >= delay) {
                        try {
                            if (mShortKeepAliveTimes > 0) {
                                //changed keepalive interval to 5000ms. if time out = 3 cycles, we reconnect IM server.
                                delay = 5000;
                                if (mShortKeepAliveTimes > 2) {
                                    //写入日志，说keepalive超过3次没有成功收到消息。
                                    Exception e = new Exception("oops!!! Can't receive keepalive msg ack twice.");
                                    mIMLogUtil.writeIMLog("oops!!! Can't receive keepalive msg ack twice.");
                                    e.printStackTrace();
                                    reconnectImServerByReader(e);
                                    return;
                                }
                            } else delay = 27000;

                            Message keepLiveMsg = new Message.Builder(MessageType.MSG_KEEPALIVE).build();
                            List<Message> tempMsgList = new ArrayList<>();
                            tempMsgList.add(keepLiveMsg);
                            // Without an ack listener the count stays 0, so pings continue every
                            // 27000 ms and never trigger a reconnect.
                            if (null != keepAliveAckListener) {
                                keepAliveAckListener.setKeepLiveMsg(keepLiveMsg);
                                mShortKeepAliveTimes++;
                            }
                            sendPacket(tempMsgList);
                            lastActive = System.currentTimeMillis();

                        } catch (Exception e) {
                        }
                    }
                }
                // The sleep happens outside the lock, so the writer thread is not blocked during
                // the wait.
                try {
                    // Sleep until we should write the next keep-alive message.
                    Thread.sleep(delay);
                } catch (InterruptedException ie) {
                    // Do nothing
                }

            }
        }
    }

}
