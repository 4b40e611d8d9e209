/*
 * Keeps one IM server connection alive for as long as clients stay bound, and signs the user on
 * after each new connection. Binding runs init, which fetches the shared ImConnectionManager and
 * queues a connect task on a single worker thread. When a connection is created, fresh packet
 * listeners are registered and handler code 1 sends the online packet. Its ack posts code 3 (start
 * keep-alive and resend failed messages) or code 4 (retry in 3s). Network broadcasts and the
 * connection listener's reconnect callback drive disconnects and code-5 reconnects, and a separate
 * 10-second loop on code 2 fails messages stuck in the sending state.
 */
package com.elmetra.clubx.im.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.exception.AppManager;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.im.listener.base.ConnectionCreationListener;
import com.elmetra.clubx.im.listener.msg.AckOnlineListener;
import com.elmetra.clubx.im.listener.msg.AckPacketListener;
import com.elmetra.clubx.im.listener.msg.MessagePacketListener;
import com.elmetra.clubx.im.listener.msg.NotifyPacketListener;
import com.elmetra.clubx.im.listener.msg.OnlinePacketListener;
import com.elmetra.clubx.im.listener.msg.TransportListener;
import com.elmetra.clubx.im.manager.ImConnectionListener;
import com.elmetra.clubx.im.manager.ImConnectionManager;
import com.elmetra.clubx.im.model.base.Ack;
import com.elmetra.clubx.im.model.base.AckErrorNo;
import com.elmetra.clubx.im.model.base.Message;
import com.elmetra.clubx.im.model.base.MessageType;
import com.elmetra.clubx.im.model.base.Online;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImMessageStatus;
import com.elmetra.clubx.im.model.session.ImMessageType;
import com.elmetra.clubx.im.tlsconnect.BaseConnection;
import com.elmetra.clubx.im.util.CommonUtil;
import com.elmetra.clubx.im.util.Constant;
import com.elmetra.clubx.im.util.NetUtil;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.util.IMLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * All handler codes and callbacks meet on the main thread, since the Handler is built without a
 * Looper while the service is constructed on the main thread, while connect and disconnect run on
 * the worker thread.
 */
public class ImService extends Service {
    private String TAG = getClass().getSimpleName();

    /**
     * Hands bound clients in the same process the service object itself, so they call its public
     * methods directly.
     */
    public class IMBinder extends Binder {

        public ImService getService() {
            return ImService.this;
        }

    }

    private ImConnectionListener mConnectionListener;
    /**
     * Static so that the static startImService can log before any instance exists.
     */
    private static IMLogUtil mIMLogUtil = IMLogUtil.getInstance();

    private AckPacketListener mAckPacketListener;
    private OnlinePacketListener mOnlinePacketListener;
    private MessagePacketListener mMessagePacketListener;
    private NotifyPacketListener mNotifyPacketListener;
    private TransportListener mTransportListener;
    private ImConnectionManager mImConManager;
    private NetWorkChangedReceiver mNetWorkReceiver;
    /**
     * Set in onDestroy just before the last sweep, so that sweep fails every sending message
     * whatever its age and schedules no further sweep.
     */
    private boolean isServiceDestory = false;

    /**
     * Unbinds the given connection; a service that was only bound is destroyed by Android once no
     * client remains, which runs onDestroy.
     */
    public void stopImService(Context context, ServiceConnection serviceConnection) {
        LogUtil.d("auto", "停止IM Service ：");
        context.unbindService(serviceConnection);
    }

    /**
     * BIND_AUTO_CREATE creates the service when needed, and the onBind that follows starts
     * connecting.
     */
    public static void startImService(Context context, ServiceConnection serviceConnection) {
        LogUtil.d("auto", "启动IM Service ：");
        mIMLogUtil.writeIMLog("启动IM Service");
        Intent intent = new Intent(context, ImService.class);
        context.bindService(intent, serviceConnection, Service.BIND_AUTO_CREATE);
    }

    /**
     * Drops any pending code-5 reconnect so a queued reconnect does not open a second connection.
     * Listeners are registered before code 1 is posted so the ack to the online packet has a
     * listener to reach.
     */
    private ConnectionCreationListener mConnectCreatedListener = new ConnectionCreationListener() {

        @Override
        public void connectionCreated(BaseConnection connection) {
            if (mHandler.hasMessages(5)) {
                mHandler.removeMessages(5);
            }
            registerPacketListener(connection);
            mHandler.sendEmptyMessage(1);
        }
    };

    /**
     * A single worker thread, so connect and disconnect tasks run one at a time in submission
     * order.
     */
    ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        public Thread newThread(Runnable r) {
            return new Thread(r, "ImService");
        }
    });
    /**
     * Read from the "user_token" preference only while empty; once filled, it is kept for the life
     * of this instance.
     */
    private String elmetraToken;

    /**
     * Receives the server's ack to the online packet. An errno equal to the ordinal of ME_OK means
     * success (code 3). Any other errno retries through code 4, but only while a user is logged
     * in. A message with no ack is ignored and nothing is retried.
     */
    private AckOnlineListener mOnlineListener = new AckOnlineListener() {

        @Override
        public void onLinedListener(Message onlineAck) {
            Ack mAck = onlineAck.getAck();
            if (mAck != null) {
                int errNo = mAck.getErrno();
                if (errNo == AckErrorNo.ME_OK.ordinal()) {
                    mIMLogUtil.writeIMLog("上线成功:" + mAck);
                    mHandler.sendEmptyMessage(3);
                } else {
                    mIMLogUtil.writeIMLog("上线失败:" + mAck);
                    if (UserAction.getInstance().getCurrentUserInfo() != null) {
                        mHandler.sendEmptyMessage(4);
                    }
                }
            }
        }
    };

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                // send the online message
                case 1:
                    // With no user, no id or no token, the online message is null and code 1
                    // reposts itself every 3s until all three exist.
                    Message onLineMsg = createOnlineMessage();
                    if (UserAction.getInstance() != null) {
                        if (onLineMsg == null) {
                            mHandler.sendEmptyMessageDelayed(1, 3000);
                        } else {
                            // The ack callback is attached before sending so a fast reply cannot
                            // arrive before it.
                            mAckPacketListener.setOnAckOnlineListener(onLineMsg, mOnlineListener);
                            if (mImConManager != null) {
                                mImConManager.sendMsg(onLineMsg);
                            }
                        }
                    }

                    break;
                // online succeeded
                case 3:
                    LogUtil.i(TAG, "ONLINE_SUCCESS");
                    // Keep-alive starts only once the server has accepted the online packet.
                    // Pending codes 1 and 4 are removed so a late retry does not send a second
                    // online packet.
                    mImConManager.startKeepAliveThread();
                    removeMessages(1);
                    removeMessages(4);
                    // Resends are skipped while the device reports no network; they wait for the
                    // next successful online.
                    if (NetUtil.isNetEnable(ImService.this)) {
                        sendMyFailedMsgAgain();
                        sendMyFailedPicMsgAgain();
                    }
                    break;
                // online failed, retry later
                case 4:
                    mHandler.sendEmptyMessageDelayed(1, 3000);
                    break;
                // reconnect to the IM server
                case 5:
                    LogUtil.i(TAG, "reconnect im server --- handler!!");
                    connectImServer();
                    break;
                // mark timed-out sending messages as failed
                case 2:
                    // Code 2 reschedules itself inside setMySendingMsgToFailed, forming the
                    // 10-second sweep loop.
                    setMySendingMsgToFailed();
                    break;
            }
        }

        ;
    };

    /**
     * Builds the online packet from the logged-in user, cached token and current club id. It sends
     * an empty Android token, asks for both friend and group messages and disables the quiet-time
     * window, with hours 0 to 0. Returns null whenever user, id or token is missing.
     */
    private Message createOnlineMessage() {
        LogUtil.i(TAG, "SENDING_ONLINE");
        Message onLineMsg = null;
        User userInfo = UserAction.getInstance().getCurrentUserInfo();
        if (userInfo != null) {
            String userId = userInfo.getId();
            if (TextUtils.isEmpty(elmetraToken)) {
                elmetraToken = SPaction.getInstance().getString("user_token");
            }
            String androidToken = "";

            if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(elmetraToken)) {
                LogUtil.w(TAG, " userinfo == 0 or elmetraToken is empty ");
            } else {
                Online online = new Online.OnlineBuilder()
                        .setInfoUserId(userId)
                        .setAccessToken(elmetraToken)
                        .setInfoAndroidToken(androidToken)
                        .setClubId(UserAction.getInstance().getCurrentClubId())
                        .setInfoOsType("Android")
                        .setInfoVersion(CommonUtil.getVersion(this))
                        .setRecvFriendMsg(true)
                        .setRecvGroupMsg(true)
                        .setTimeDisable(false)
                        .setTimeEndHour(0)
                        .setTimeStartHour(0)
                        .build();

                onLineMsg = new Message.Builder(MessageType.MSG_ONLINE)
                        .setOnline(online)
                        .build();

                mIMLogUtil.writeIMLog("发送上线消息:" + onLineMsg.toString());
            }

        }
        return onLineMsg;
    }

    /**
     * Runs on the worker thread. A value such as "host:9000" splits into host "host" and port
     * 9000. A value without a colon or a numeric port makes the index or parseInt throw on that
     * thread. Without a manager the task does nothing.
     */
    private Runnable mConnectRunable = new Runnable() {

        @Override
        public void run() {
            LogUtil.w(TAG, "mImConManager == null ---- " + (mImConManager == null));
            if (mImConManager != null) {
                // 系统属性 clubx.im.host=host:port 可把连接指向别的服务器 (如本机的测试服务)
                String[] hostPort = System.getProperty("clubx.im.host", Constant.IM_HOST + ":9393").split(":");
                mImConManager.connectServer(getApplicationContext(), hostPort[0], Integer.parseInt(hostPort[1]),
                        mConnectCreatedListener);
            }

        }
    };

    /**
     * Queued on the same single worker as connects, so a disconnect never overlaps a connect.
     */
    private Runnable mDisConnectRunable = new Runnable() {

        @Override
        public void run() {
            if (mImConManager != null) {
                mImConManager.disconnectServer();
            }

        }
    };

    /**
     * Checking isShutdown keeps execute from being called after onDestroy has shut the executor,
     * where the default policy would throw RejectedExecutionException.
     */
    private synchronized void disconnectImServer() {
        if (!singleThreadExecutor.isShutdown()) {
            singleThreadExecutor.execute(mDisConnectRunable);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        isServiceDestory = false;
        LogUtil.e(TAG, "onCreate");
        initNetChangeListener();
        AppManager.getInstance().addServices(this);

        // Starts the sweep loop 10s after creation.
        mHandler.sendEmptyMessageDelayed(2, 10000L);
    }

    /**
     * CONNECTIVITY_ACTION is sticky, so registering delivers the last broadcast at once; the
     * receiver ignores that initial sticky delivery.
     */
    private void initNetChangeListener() {
        if (mNetWorkReceiver == null) {
            mNetWorkReceiver = new NetWorkChangedReceiver();
        }
        IntentFilter mIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        this.registerReceiver(mNetWorkReceiver, mIntentFilter);
    }

    /**
     * EventBus, packet listeners and handler codes are cleared first, so no online packet,
     * reconnect or sweep runs during teardown. The disconnect and shutdown come after that.
     */
    @Override
    public void onDestroy() {
        AppManager.getInstance().removeService(this);
        EventBus.getDefault().unregister(this);
        unRegisterPacketListener();
        removeHandlerMessages();

        unregisterReceiver(mNetWorkReceiver);
        mNetWorkReceiver = null;

        // Its own thread, as shutdownNow drops what waits in the single worker's queue.
        new Thread(mDisConnectRunable, "ImService").start();
        singleThreadExecutor.shutdownNow();

        isServiceDestory = true;
        // With the flag now true, every message still sending is marked failed, and no further
        // sweep is queued.
        setMySendingMsgToFailed();

        super.onDestroy();
        LogUtil.e(TAG, "onDestroy onDestroy isImConnected() == " + isImConnected());
        // Clears the connection held statically on ImConnectionManager and this service's
        // reference to the manager.
        ImConnectionManager.mConnection = null;
        mImConManager = null;
    }

    private void removeHandlerMessages() {
        mHandler.removeMessages(1);
        mHandler.removeMessages(2);
        mHandler.removeMessages(5);
        mHandler.removeMessages(3);
        mHandler.removeMessages(4);
    }

    /**
     * Each onBind call runs init and returns a new binder.
     */
    @Override
    public IBinder onBind(Intent intent) {
        init();
        return new IMBinder();
    }

    /**
     * The manager must be fetched before connecting, because the connect task does nothing while
     * mImConManager is null. The isRegistered check keeps a repeated init from registering twice
     * with EventBus.
     */
    private void init() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initImConManager();
        connectImServer();
    }

    private void initImConManager() {
        if (mImConManager == null) {
            mImConManager = ImConnectionManager.getInstance();
        }
    }

    private void connectImServer() {
        if (NetUtil.isNetEnable(this)) {
            if (!singleThreadExecutor.isShutdown()) {
                singleThreadExecutor.execute(mConnectRunable);
            }
        } else {
            LogUtil.i(TAG, "network is not avaiable!!");
        }
    }

    /**
     * Removing the previous listeners first keeps repeated connections from stacking duplicates on
     * the manager. The ack listener also receives keep-alive acks.
     */
    private void registerPacketListener(BaseConnection connection) {
        unRegisterPacketListener();
        initImMsgListener(connection);
        mImConManager.addPacketListener(mAckPacketListener);
        mImConManager.setKeepAliveAckListener(mAckPacketListener);
        mImConManager.addPacketListener(mOnlinePacketListener);
        mImConManager.addPacketListener(mMessagePacketListener);
        mImConManager.addPacketListener(mNotifyPacketListener);
        mImConManager.addPacketListener(mTransportListener);
        mImConManager.addConnectionListener(mConnectionListener);
    }

    private void unRegisterPacketListener() {
        if (mImConManager != null) {
            if (mAckPacketListener != null) {
                mImConManager.removePacketListener(mAckPacketListener);
            }
            if (mOnlinePacketListener != null) {
                mImConManager.removePacketListener(mOnlinePacketListener);
            }
            if (mMessagePacketListener != null) {
                mImConManager.removePacketListener(mMessagePacketListener);
            }
            if (mNotifyPacketListener != null) {
                mImConManager.removePacketListener(mNotifyPacketListener);
            }
            if (mTransportListener != null) {
                mImConManager.removePacketListener(mTransportListener);
            }
            if (mConnectionListener != null) {
                mImConManager.removeConnectionListener(mConnectionListener);
            }
        }
    }

    /**
     * Builds new listener objects for every connection, each given this service. The connection
     * listener is replaced only when the connection is non-null; otherwise the earlier one is
     * kept.
     */
    private void initImMsgListener(BaseConnection connection) {
        mAckPacketListener = null;
        mMessagePacketListener = null;
        mNotifyPacketListener = null;
        mOnlinePacketListener = null;
        mTransportListener = null;
        mAckPacketListener = new AckPacketListener(this);
        mMessagePacketListener = new MessagePacketListener(this);
        mNotifyPacketListener = new NotifyPacketListener(this);
        mOnlinePacketListener = new OnlinePacketListener(this);
        mTransportListener = new TransportListener(this);

        newConnectionListener(connection);
    }

    /**
     * On a reconnect request, a connection not yet closed is disconnected through the worker. Code
     * 5 then queues the connect behind that disconnect on the same thread, so the old connection
     * is torn down before the new one opens.
     */
    private void newConnectionListener(BaseConnection connection) {
        if (connection != null) {
            mConnectionListener = new ImConnectionListener(connection);
            mConnectionListener
                    .setOnReconnectListener(new ImConnectionListener.OnReconnectListener() {

                        @Override
                        public void reConnect() {
                            if (mImConManager != null) {
                                if (isImConnected()) {
                                    LogUtil.i(TAG, "reconnect im server is connected!!");
                                }

                                if (!isImClosed()) {
                                    disconnectImServer();
                                }
                            } else {
                                initImConManager();
                            }
                            LogUtil.w(TAG, "reconnect im server delay!!");
                            reconnectImServer();
                        }
                    });
        }
    }

    /**
     * Removing a pending code 5 first folds a burst of reconnect requests into one connect
     * attempt.
     */
    private synchronized void reconnectImServer() {
        mHandler.removeMessages(5);
        mHandler.sendEmptyMessage(5);
    }

    /**
     * Reports false while there is no manager.
     */
    private boolean isImConnected() {
        return mImConManager != null ? mImConManager.isConnected() : false;

    }

    /**
     * Also false with no manager, so callers skip the disconnect in that case.
     */
    private boolean isImClosed() {
        return mImConManager != null ? mImConManager.isClosed() : false;

    }

    /**
     * Reconnects when the network comes up and the IM link is not connected. Disconnects when the
     * network goes down and the link is not already closed.
     */
    public class NetWorkChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (isInitialStickyBroadcast()) {
                LogUtil.i(TAG, "isInitialStickyBroadcast :");
            } else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                boolean isNetAvailable = NetUtil.isNetEnable(context);
                LogUtil.i(TAG, "isNetAvailable :" + isNetAvailable + " isImConnected() == "
                        + isImConnected() + " isImClosed() ==" + isImClosed());

                if (isNetAvailable) {
                    if (!isImConnected()) {
                        reconnectImServer();
                    }
                } else {
                    if (mImConManager != null) {
                        if (!isImClosed()) {
                            disconnectImServer();
                        }
                    }
                }
            }

        }
    }


    /**
     * Does nothing, and ends the sweep loop, when no user is logged in. Example: a sending message
     * stamped 12s ago is set to error and posted on EventBus. One stamped 4s ago stays sending and
     * is checked again on the next sweep 10s later.
     */
    public void setMySendingMsgToFailed() {
        if (UserAction.getInstance().getCurrentUserInfo() != null) {
            List<ImMessage> mySendList = ImMessage.getMySendMsgsByStatus(UserAction.getInstance().getUserId(), ImMessageStatus.IMMSG_SENDING.getStatus());
            for (ImMessage entity : mySendList) {
                if (System.currentTimeMillis() - entity.getTimeStamp() > 10000L || isServiceDestory) {
                    LogUtil.i(TAG, "更新 sending to fail");
                    entity.updateMessageStatus(ImMessageStatus.IMMSG_ERROR.getStatus());
                    EventBus.getDefault().post(entity);
                }
            }

            if (!isServiceDestory) {
                mHandler.sendEmptyMessageDelayed(2, 10000L);
            }
        }
    }

    /**
     * Messages with no stored packet object are skipped and stay in error. Resent ones are set to
     * sending first, so the 10s sweep fails them again if they are still sending by then.
     */
    private void sendMyFailedMsgAgain() {
        LogUtil.i(TAG, "sendMyFailedMsgAgain");
        List<ImMessage> myFailedList = ImMessage.getMySendMsgsByStatus(UserAction.getInstance
                ().getUserId(), ImMessageStatus.IMMSG_ERROR.getStatus());
        for (ImMessage imMessage : myFailedList) {
            if (imMessage.getmMsgObj() != null) {
                imMessage.updateMessageStatus(ImMessageStatus.IMMSG_SENDING.getStatus());
                EventBus.getDefault().post(imMessage);
                mImConManager.sendMsg(imMessage.getmMsgObj());
            }
        }
    }

    /**
     * Moves each image message whose upload failed back to uploading and hands the whole list to
     * ImUploadFileService. The service is started even when the list is empty.
     */
    private void sendMyFailedPicMsgAgain() {
        LogUtil.i(TAG, "sendMyFailedPicMsgAgain");
        ArrayList<ImMessage> resendPicMsgs = new ArrayList<>();
        List<ImMessage> myFailedPicList = ImMessage.getMySendMsgsByStatus(UserAction.getInstance
                ().getUserId(), ImMessageStatus.IMMSG_UPLOAD_ERROR.getStatus());
        for (ImMessage imMessage : myFailedPicList) {
            if (imMessage.getmMsgObj() != null) {
                imMessage.updateMessageStatus(ImMessageStatus.IMMSG_UPLOADING.getStatus());
                resendPicMsgs.add(imMessage);
                EventBus.getDefault().post(imMessage);
            }
        }
        Intent uploadService = new Intent(getApplicationContext(), ImUploadFileService.class);
        uploadService.putExtra("im_upload_file", ImMessageType.IM_PIC.getMsgType());
        uploadService.putExtra(Constant.Im_PIC_UPLOAD_KEY, resendPicMsgs);
        startService(uploadService);
    }


    /**
     * The online packet carries the current club id, so it is sent again on the main thread
     * whenever club info finishes loading on a live connection.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded onClubInfoLoaded) {
        if (mImConManager.isConnected()) {
            mHandler.sendEmptyMessage(1);
        }
    }

}
