/*
 * Opens a TLS socket to an IM server, wraps it in deflate-compressed UTF-8 JSON streams, and hands
 * those streams to a PacketWriter and a PacketReader whose threads send and receive lists of
 * Message. connect builds and verifies the socket, then initConnection builds the streams before
 * creating or re-initializing the reader and writer, because both copy the stream fields when they
 * init. Outgoing messages go through sendMsg into the writer's queue, and incoming ones reach
 * recvListeners through the reader. shutdown sets socketClosed before closing the socket, so
 * failures that the close causes in the reader or writer threads are not reported as connection
 * errors.
 */
package com.elmetra.clubx.im.tlsconnect;

import android.content.Context;
import android.os.Build;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.exception.IMException;
import com.elmetra.clubx.im.listener.base.ConnectionCreationListener;
import com.elmetra.clubx.im.listener.msg.AckPacketListener;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.util.IMLogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Streams;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.litepal.crud.DataSupport;

public class SslSockectConnection extends BaseConnection {
	private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();
	PacketWriter packetWriter;
	PacketReader packetReader;
	public SSLSocket mSslSocket;
	public Gson mGson;
	public BufferedOutputStream mSocketBufOS;
	public DeflaterOutputStream mSocketDeflateOS;
	public OutputStreamWriter mSocketOSW;
	public JsonWriter mJsonWriter;

	private BufferedInputStream mSocketBufIS;
	private InputStreamReader mSocketISR;
	public InflaterInputStream mSocketInfIS;
	public JsonReader mJsonReader;

	/**
	 * The writer resets def before each write and the reader resets inf before each read, so one
	 * message list is compressed and decompressed as its own stream; shutdown ends both.
	 */
	public Deflater def;
	public Inflater inf;

	private boolean connected = false;
	/**
	 * Handed to PacketWriter as the first keep-alive delay in milliseconds; a value of zero or
	 * less means no keep-alive thread is started.
	 */
	private int mKeepAliveInterval = 27000;
	private int packetReplyTimeout = 5000;
	private InetSocketAddress mSocketAddr;//socket连接地址
	/**
	 * The null class means no whole class is skipped, so only the three named fields and fields
	 * declared in DataSupport are left out of the JSON.
	 */
	SpecificClassExclusionStrategy myExclusionStrategy = new SpecificClassExclusionStrategy(null, DataSupport.class);

	private int mSocketConnTimeOut = 5000;//socket连接超时时间

	/**
	 * Volatile because the reader and writer threads read it through isSocketClosed while shutdown
	 * sets it on another thread.
	 */
	private volatile boolean socketClosed = false;

	public synchronized void connect(Context mContext, String ip, int port) {
	try {
		// When already connected, nothing is rebuilt and only the creation listeners are told
		// again.
		if (!isConnected()) {
				SSLContext context = SSLContext.getInstance("TLS");
				// 创建SSLContext对象，并使用系统默认的信任管理器初始化; 系统属性 clubx.im.trust=<证书文件>
				// 时只信任该证书 (如本机测试服务的自签名证书)
				TrustManager[] trust = null;
				// With this property unset, trust stays null and the TLS context falls back to the
				// platform's default trust managers.
				if (System.getProperty("clubx.im.trust") != null) {
					KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
					ks.load(null, null);
					try (InputStream in = new FileInputStream(System.getProperty("clubx.im.trust"))) {
						ks.setCertificateEntry("im", CertificateFactory.getInstance("X.509").generateCertificate(in));
					}
					TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
					tmf.init(ks);
					trust = tmf.getTrustManagers();
				}
				context.init(null, trust, null);

				SSLSocketFactory ssf = context.getSocketFactory();

				mSslSocket = (SSLSocket) ssf.createSocket();

				try {
					// The address is kept and rebuilt only when ip or port differ.
					if(null == mSocketAddr || mSocketAddr.isUnresolved() || !ip.equals(mSocketAddr.getHostString()) || port != mSocketAddr.getPort())
						mSocketAddr = new InetSocketAddress(ip, port);
					// Connecting waits at most mSocketConnTimeOut, 5000 ms; a timeout is rethrown
					// so the IOException handler below closes the half-built socket.
					mSslSocket.connect(mSocketAddr, mSocketConnTimeOut);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
					throw e;
				}

				if (null != mSslSocket) {
					// A read that waits longer than 60 s throws, which ends the reader loop and is
					// reported as a connection error.
					mSslSocket.setSoTimeout(60000);
					mSslSocket.setKeepAlive(true);

					if (mSslSocket.isConnected()) {
						// The handshake and host check run before any stream is built, so no
						// message is sent to a server whose certificate does not match ip.
						verifyServerHost(ip);
					}

					// Cleared here because an earlier shutdown leaves it true, which would keep
					// the new reader and writer from reporting errors.
					socketClosed = false;
					initConnection();
				}
		}
		else{
			notifyConnectionCreated();
		}
    } catch (UnknownHostException uhe) {
          uhe.printStackTrace();
          // Every failure ends here without rethrowing; the caller can only learn of it through
          // isConnected staying false.
          closeFailedSocket();
	} catch (IOException ioe) {
	  ioe.printStackTrace();
	  closeFailedSocket();
    }
	catch (Exception e) {
		e.printStackTrace();
		closeFailedSocket();
	}
	}

	private void closeFailedSocket() {
		// Only closes while not yet connected, so a failure after initConnection succeeded leaves
		// the working socket alone.
		if (!connected && mSslSocket != null) {
			try {
				mSslSocket.close();
			} catch (Exception ignore) { /* ignore */ }
		}
	}

	private void verifyServerHost(String host) throws IOException {
		mSslSocket.startHandshake();
		// The handshake must finish before the session holds the peer certificate that the
		// verifier checks against host.
		HostnameVerifier verifier = okhttp3.internal.tls.OkHostnameVerifier.INSTANCE;
		if (!verifier.verify(host, mSslSocket.getSession())) {
			try {
				mSslSocket.close();
			} catch (Exception ignore) { /* ignore */ }
			throw new SSLPeerUnverifiedException("Server certificate does not match host " + host);
		}
	}

	/**
	 * Initializes the connection by creating (or re-initializing) the packet reader and writer
	 * and starting them.
	 *
	 * @throws IMException if an exception occurs while creating the connection.
	 */
	private void initConnection() throws IMException {
		// On a reconnect the existing reader and writer objects are kept; their init makes new
		// threads, and any old thread leaves its loop because it no longer equals the stored
		// thread field.
		boolean isFirstInitialization = packetReader == null || packetWriter == null;
		// Set the reader and writer instance variables
		try {
		initReaderAndWriter();
		if(isFirstInitialization){
			packetWriter = new PacketWriter(this);
			packetReader = new PacketReader(this);
		}
		else {
			packetWriter.init();
			packetReader.init();
		}

		// Start the packet writer.
		packetWriter.startup();

		// Start the packet reader.
		packetReader.startup();

		// Indicate that we're now connected.
		connected = true;
		// Notify that a new connection has been established
		notifyConnectionCreated();

		} catch (IMException ex) {
			// An exception occurred in setting up the connection. Make sure we shut down the
			// packet writer and reader and close the socket.
			LogUtil.w("CONNNECT", "connect IMException");
			ex.printStackTrace();
			// Each step of this cleanup runs on its own, so one failing close does not stop the
			// rest, and the fields are nulled so no thread uses them again.
			if (packetWriter != null) {
				try {
					packetWriter.shutdown();
				} catch (Throwable ingore) { /* ignore */ }
				packetWriter = null;
			}
			if (packetReader != null) {
				try {
					packetReader.shutdown();
				} catch (Throwable ingore) { /* ignore */ }
				packetReader = null;
			}
			if (mJsonReader != null) {
				try {
					mJsonReader.close();
				} catch (Throwable ingore) { /* ignore */ }
				mJsonReader = null;
			}
			if (mJsonWriter != null) {
				try {
					mJsonWriter.close();
				} catch (Throwable ingore) { /* ignore */ }
				mJsonWriter = null;
			}
			if (mSslSocket != null) {
				try {
					mSslSocket.close();
				} catch (Exception ignore) { /* ignore */ }
				mSslSocket = null;
			}
			connected = false;

		}
	}

	private void notifyConnectionCreated() {

		// Notify connection creation listeners that the connection has been established.
		for (ConnectionCreationListener listener : getConnectionCreationListeners()) {
			listener.connectionCreated(this);
		}
	}

	private void initReaderAndWriter() throws IMException {
		try {

			// A new Gson per connection; the reader and writer copy this instance in their init.
			mGson = new GsonBuilder().setExclusionStrategies(myExclusionStrategy).create();

			mSocketBufOS = new BufferedOutputStream(mSslSocket.getOutputStream());

			// Level 6 with nowrap false, so output carries the zlib header that a default Inflater
			// on the other side expects.
			def = new Deflater(6, false);

			// The syncFlush flag makes each flush push all compressed bytes so far to the socket,
			// so the writer's flush after every message list delivers it at once.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
				mSocketDeflateOS = new DeflaterOutputStream(mSocketBufOS, def, true);
			else try {
				Constructor<DeflaterOutputStream> con = DeflaterOutputStream.class.getConstructor(OutputStream.class, Deflater.class, boolean.class);
				mSocketDeflateOS = con.newInstance(mSocketBufOS, def, true);
			} catch (Exception e) {
				// Without syncFlush, flush only flushes the buffered stream and compressed data
				// may stay inside the deflater.
				mSocketDeflateOS = new DeflaterOutputStream(mSocketBufOS, def);
			}

			mSocketOSW = new OutputStreamWriter(mSocketDeflateOS, "UTF-8");//一定要传入UTF-8，不能用char参数流写入
			// Writing through an Appendable wrapper around the OutputStreamWriter keeps the
			// writer's flush reaching the deflater.
			mJsonWriter = mGson.newJsonWriter(Streams.writerForAppendable(mSocketOSW));

			mSocketBufIS = new BufferedInputStream(mSslSocket.getInputStream());
			inf = new Inflater();

			mSocketInfIS = new InflaterInputStream(mSocketBufIS, inf);
			mSocketISR = new InputStreamReader(mSocketInfIS, "UTF-8");//一定要传入UTF-8，不能用char参数流写入
			mJsonReader = new JsonReader(mSocketISR);
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw new IMException(ioe.toString());
		}
	}

	public synchronized void disconnect() {

		PacketReader reader = packetReader;
		PacketWriter writer = packetWriter;

		if (null != reader && null != writer) {

			// shutdown closes the socket and streams first; cleanup then only clears the receive
			// listeners, and the references are dropped so a later connect creates fresh objects.
			shutdown();

			if (null != writer) {
				// remove writer
				writer.cleanup();
				packetWriter = null;
			}

			if (null != reader) {
				// remove reader
				reader.cleanup();
				packetReader = null;
			}
		}
	}

	protected void shutdown() {

		// Stop the reader and writer threads.
		if (null != packetReader)
			packetReader.shutdown();

		if (null != packetWriter)
			packetWriter.shutdown();

		try {
			// The reader and writer get 150 ms after their done flags are set before the socket is
			// closed under them.
			Thread.sleep(150);
		} catch (Exception e) {
		}

		// Set before close so an IOException that the close causes in a reader or writer thread
		// fails their !isSocketClosed test and is not reported.
		socketClosed = true;
		try {
			mSslSocket.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		connected = false;

		if (mJsonReader != null) {
			try {
				mJsonReader.close();
			} catch (Throwable ingore) { /* ignore */ }
			mJsonReader = null;
		}
		if (mJsonWriter != null) {
			try {
				mJsonWriter.close();
			} catch (Throwable ingore) { /* ignore */ }
			mJsonWriter = null;
		}
		// Ending the inflater and deflater frees their native memory; they cannot be used again,
		// so a later connect makes new ones in initReaderAndWriter.
		if (def != null) {
			def.end();
		}
		if (inf != null) {
			inf.end();
		}

		try {
			mSslSocket.close();
		} catch (Exception ignore) {
			/* ignore */
		}
	}

	@Override
	public boolean isConnected() {
		return connected;
	}

	public int getKeepAliveInterval() {
		return mKeepAliveInterval;
	}

	public boolean isSocketClosed() {
		return socketClosed;
	}

	public void sendMsg(Message msg) {
		// The message is only queued here; a write failure shows up later on the writer thread,
		// not as an exception from this call.
		if (isConnected() && packetWriter != null) {
			if (msg == null) {
				throw new NullPointerException("Packet is null.");
			}

			mIMLogUtil.writeIMLog("发送消息:" + msg);

			List<Message> tempMsgList = new ArrayList<>();
			tempMsgList.add(msg);
			if (null != packetWriter) {
				packetWriter.sendPacket(tempMsgList);
			}
		} else {

			// Sending while disconnected is treated as a connection error, so listeners get
			// connectionClosedOnError when a reader exists.
			Exception errorException = new Exception("sendMsg(): !isConnected() || packetWriter == null.");
			if (null != packetReader) {
				packetReader.notifyConnectionError(errorException);
			}
		}
	}

	public void setKeepAliveAckListener(AckPacketListener ackPacketListener) {
		// The listener is dropped without effect if it is null or no writer exists yet, so this
		// must be called after a successful connect.
		if (isConnected() && packetWriter != null && null != ackPacketListener) {
			packetWriter.setKeepAliveAckListener(ackPacketListener);
		}
	}

	public void startKeepAliveThread() {
		// Each call starts another keep-alive thread; the previous one stops at its next check
		// because keepAliveThread then names the new thread.
		if (isConnected() && packetWriter != null) {
			packetWriter.startKeepAliveProcess();
		}
	}

	public void clearConnectCreatedListener() {
		connectionEstablishedListeners.clear();
	}

}
