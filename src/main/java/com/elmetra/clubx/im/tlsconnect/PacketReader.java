package com.elmetra.clubx.im.tlsconnect;

import android.os.Build;

import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.exception.IMException;
import com.elmetra.clubx.im.listener.base.ConnectionListener;
import com.elmetra.clubx.im.model.base.Message;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * Reads compressed JSON arrays of messages on its own daemon thread. Each message is handed to a
 * single listener thread, so listeners run in arrival order and never hold up the next read.
 */
class PacketReader {

	private SslSockectConnection connection;

	private JsonReader mJsonReader;
	private Gson mGson;

	private Thread readerThread;
	private ExecutorService listenerExecutor;

	private Inflater inf;
	private InflaterInputStream mInfIS;

	private Type mMsgObjType = new TypeToken<List<Message>>() {
	}.getType();

	/**
	 * Set by shutdown and by a connection error. Once true, the read loop stops and later read
	 * failures are not reported again.
	 */
	private boolean done;

	// On Android 7.0 (API 24) and above the "eof" field of the inflater stream is not reset by reflection.
	private boolean isAndroidN_OS = false;

	/**
	 * Creates a new packet reader with the specified connection. <p>
	 *
	 * @param connection the connection.
	 */
	protected PacketReader(SslSockectConnection connection) {

		this.connection = connection;

		init();
	}

	/**
	 * Initializes the reader in order to be used. The reader is initialized during the first
	 * connection and when reconnecting due to an abruptly disconnection.
	 */
	protected void init() {
		done = false;
		// The streams are copied from the connection here, so the connection must rebuild them
		// before init runs on a reconnect.
		resetParser();

		readerThread = new Thread() {
			public void run() {
				parseMessage(this);
			}
		};

		readerThread.setName("Smack Packet Reader (" + connection.connectionCounterValue + ")");
		readerThread.setDaemon(true);

		// Create an executor to deliver incoming packets to listeners. We'll use a single
		// thread with an unbounded queue.
		listenerExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
			public Thread newThread(Runnable runnable) {
				Thread thread = new Thread(runnable, "Smack Listener Processor ("
						+ connection.connectionCounterValue + ")");
				thread.setDaemon(true);
				return thread;
			}
		});
	}

	/**
	 * Starts the packet reader thread.
	 */
	public synchronized void startup() throws IMException {

		readerThread.start();
	}

	public void shutdown() {

		// Notify connection listeners of the connection closing if done hasn't already been set.
		if (!done) {
			for (ConnectionListener listener : connection.getConnectionListeners()) {
				try {
					listener.connectionClosed();
				} catch (Exception e) {
					// Catch and print any exception so we can recover
					// from a faulty listener and finish the shutdown process
					e.printStackTrace();
				}
			}
		}
		done = true;

		// Shut down the listener executor.
		listenerExecutor.shutdown();
	}

	void cleanup() {

		connection.recvListeners.clear();
	}

	void notifyConnectionError(Exception e) {

		// done is set first, so connection.shutdown() skips connectionClosed and listeners get
		// only connectionClosedOnError.
		done = true;

		connection.shutdown();

		e.printStackTrace();

		// Notify connection listeners of the error.
		for (ConnectionListener listener : connection.getConnectionListeners()) {
			try {
				listener.connectionClosedOnError(e);
			} catch (Exception e2) {
				// Catch and print any exception so we can recover
				// from a faulty listener
				e2.printStackTrace();
			}
		}
	}

	private void resetParser() {
		mJsonReader = connection.mJsonReader;
		inf = connection.inf;
		mInfIS = connection.mSocketInfIS;

		mGson = connection.mGson;
		isAndroidN_OS = Build.VERSION.SDK_INT >= 24;
	}

	private void parseMessage(Thread thread) {

		try {
			// The thread identity check makes a reader thread from an earlier init exit once init
			// has replaced readerThread.
			while (!done && (thread == readerThread) && (null != mJsonReader)) {
				List<Message> mMsgList = recvMsgsFromStream();
				// Gson returns null once the stream has ended (the server closed it): a read error.
				if (null == mMsgList)
					throw new java.io.EOFException("IM stream ended");
				if (null != mMsgList)
					for (Message tempImMsg : mMsgList)
						processPacket(tempImMsg);
			}

		} catch (Exception e) {

			LogUtil.w("PacketReader", "Reading Exception connection.isConnected() == " + connection.isConnected());
			LogUtil.w("PacketReader", "mSslSocket.isInputShutdown() == " + connection.mSslSocket.isInputShutdown());

			// A failure caused by our own close (done set or socket marked closed) is not reported
			// as a connection error.
			if (!done && !connection.isSocketClosed())
				notifyConnectionError(e);
		}
	}

	/**
	 * 接收消息
	 */
	public synchronized List<Message> recvMsgsFromStream() throws IOException {

		List<Message> msgs = null;

		try {

			// Each array arrives as its own compressed block, so the inflater and stream are reset
			// before every read to continue past the previous block's end.
			resetInflate();

			msgs = mGson.fromJson(mJsonReader, mMsgObjType);

		} catch (NoSuchFieldException e) {
			e.printStackTrace();

			// If the reflective reset fails, this one read uses a fresh inflater wrapped directly
			// around the socket stream.
			msgs = readMessageOld();
		} catch (IllegalAccessException e) {
			e.printStackTrace();

			msgs = readMessageOld();
		}

		return msgs;
	}

	/**
	 * 每次读取之前都必须reset的用于读取压缩流的部件
	 *
	 * @throws NoSuchFieldException
	 * @throws IllegalAccessException
	 */
	private void resetInflate() throws NoSuchFieldException, IllegalAccessException {

		inf.reset();

		// On API 24 and above the field write is skipped and only inf.reset() is relied on.
		if (!isAndroidN_OS) {
			Class infClass = mInfIS.getClass();


			// Clearing the stream's private end-of-stream flag lets the same InflaterInputStream
			// keep reading after a finished block.
			Field field1 = infClass.getDeclaredField("eof");
			field1.setAccessible(true);
			field1.setBoolean(mInfIS, false);
		}
	}

	private List<Message> readMessageOld() throws IOException {
		final Inflater oldInf = new Inflater();
		final JsonReader jsonreader = mGson.newJsonReader(new InputStreamReader(new InflaterInputStream(connection.mSslSocket.getInputStream(), oldInf)));

		List<Message> msgs;
		try {
			msgs = mGson.fromJson(jsonreader, new TypeToken<List<Message>>() {
			}.getType());
		} finally {
			// The reader is not closed, since closing it would close the socket input stream.
			oldInf.end();
		}

		return msgs;
	}

	private void processPacket(Message packet) {

		// Null entries in a received array are dropped.
		if (packet != null) {
			// Deliver the incoming packet to listeners.
			listenerExecutor.submit(new ListenerNotification(packet));
		}
	}

	private class ListenerNotification implements Runnable {

		private Message packet;

		public ListenerNotification(Message packet) {

			this.packet = packet;
		}

		public void run() {

			// Runs on the single listener thread, so every listener sees messages one at a time in
			// read order.
			for (BaseConnection.ListenerWrapper listenerWrapper : connection.recvListeners.values()) {
				listenerWrapper.notifyListener(packet);
			}
		}
	}
}
