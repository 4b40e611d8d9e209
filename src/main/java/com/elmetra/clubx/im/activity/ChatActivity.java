/*
 * Runs a one-to-one chat screen. The partner arrives as a serialized ImPrivateFrom in the intent,
 * and outgoing text and pictures go through IMSender. The message list is always rebuilt from the
 * database, not patched in place. Every rebuild also marks the conversation read and posts a
 * red-point event, so opening the screen, sending, and any matching event all clear the unread
 * count. A ChatPresenter check on create can disable all sending controls. The album panel is a
 * fragment created on demand and removed when closed.
 */
package com.elmetra.clubx.im.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.im.adapter.ChatRecyclerAdapter;
import com.elmetra.clubx.im.fragment.ChatAlbumFragment;
import com.elmetra.clubx.im.listener.base.OnUploadFileListener;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.im.util.IMSender;
import com.elmetra.clubx.presenter.ChatPresenter;
import com.elmetra.clubx.presenter.events.RefreshMainRedPointEvent;
import com.elmetra.clubx.presenter.iview.IChatView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 与一位成员的私聊: 聊天记录, 发文字/表情, 从相册发图片. 消息的新增和状态变化 (ack, 失败, 收到)
 * 都以 ImMessage 事件到达, 收到后从数据库重读记录并把该会话标为已读.
 */
public class ChatActivity extends BaseChatActivity implements IChatView, OnUploadFileListener, View.OnClickListener {

    /**
     * Intent key for the Serializable chat partner. start and onCreate must use the same key.
     */
    private static final String EXTRA_CHAT_USER = "chat_user";

    private ImPrivateFrom mChatUser;//聊天对象
    private String mMyUserId;
    private IMSender mIMSender;
    private RecyclerView mRecyclerView;
    private ChatRecyclerAdapter mAdapter;
    private List<ImMessage> mMsgList = new ArrayList<>();
    private View mSendBtn;
    private View mAlbumLayout;
    private ChatAlbumFragment mAlbumFragment;

    public static void start(Context context, ImPrivateFrom chatUser) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_CHAT_USER, chatUser);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // Every later step reads the partner's nick and id without checks, so the extra must be
        // present.
        mChatUser = (ImPrivateFrom) getIntent().getSerializableExtra(EXTRA_CHAT_USER);
        mMyUserId = UserAction.getInstance().getUserId();
        setToolbarTitle(mChatUser.getNick());
        mIMSender = new IMSender(mMyUserId, mChatUser);

        mEtReply = findView(R.id.et_chat_reply);
        mFrame = findView(R.id.fl_chat_emoji);
        mSelectEmoji = findView(R.id.btn_chat_emoji);
        // Tag 0 goes with a hidden emoji frame. The picture button restores the same pairing when
        // it hides the frame.
        mSelectEmoji.setTag(0);
        setSelectEmojiAction();
        // mFragment comes from BaseChatActivity. It is placed in the emoji frame once per creation
        // of the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_emoji, mFragment).commit();

        mSendBtn = findViewById(R.id.btn_chat_send);
        mSendBtn.setOnClickListener(this);
        findViewById(R.id.btn_chat_pic).setOnClickListener(this);
        mAlbumLayout = findViewById(R.id.fl_chat_album);

        mRecyclerView = findView(R.id.rv_chat_msgs);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        // Stacking from the end keeps a short history pinned to the bottom, next to the input bar.
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mAdapter = new ChatRecyclerAdapter(this, mMsgList);
        mAdapter.setChatUserNick(mChatUser.getNick());
        mRecyclerView.setAdapter(mAdapter);

        // Registered before the first refresh, so a message event posted during setup still causes
        // a reload. refreshMsgs posts RefreshMainRedPointEvent, which is a different type and does
        // not re-enter onImMessage.
        EventBus.getDefault().register(this);
        refreshMsgs();
        new ChatPresenter(this).checkAcceptPrivateMsg();
    }

    /**
     * 重读聊天记录, 并把未读清零 (消息和会话), 刷新首页红点
     */
    private void refreshMsgs() {
        // Runs on every refresh, so messages that arrive while the screen is open are marked read
        // right away.
        ImMessage.setSessionMsgsRead(mMyUserId, mChatUser.getUser_id());
        ImSession.setSessionUnreadCount(mMyUserId, mChatUser.getUser_id(), 0, mChatUser.getClub_id());
        mMsgList.clear();
        // The adapter holds this same list object. The list must be cleared and refilled, never
        // reassigned, or the adapter would keep showing the old one.
        mMsgList.addAll(ImMessage.getSessionMsgs(mMyUserId, mChatUser.getUser_id()));
        mAdapter.notifyDataSetChanged();
        if (mMsgList.size() > 0) {
            // Jumps to the newest message. Skipped when the chat is empty, where the index would
            // be -1.
            mRecyclerView.scrollToPosition(mMsgList.size() - 1);
        }
        EventBus.getDefault().post(new RefreshMainRedPointEvent());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onImMessage(ImMessage imMessage) {
        // Only events for this conversation trigger a reload, matched by the partner's user id
        // against the message's session id.
        if (TextUtils.equals(mChatUser.getUser_id(), imMessage.getSessionId())) {
            refreshMsgs();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_chat_send:
                String text = mEtReply.getText().toString();
                // Whitespace-only input is not sent. Non-blank text is sent untrimmed, with its
                // surrounding spaces kept.
                if (TextUtils.isEmpty(text.trim())) {
                    return;
                }
                mIMSender.sendText(text);
                mEtReply.setText("");
                refreshMsgs();
                break;
            case R.id.btn_chat_pic:
                // The keyboard and emoji panel are hidden first, so the album panel alone takes
                // the bottom area.
                hideKeyBoard();
                mFrame.setVisibility(View.GONE);
                mSelectEmoji.setTag(0);
                // The fragment is created once per opening. closeAlbum removes it and nulls the
                // field, so the next tap builds a fresh one with no earlier selection.
                if (mAlbumFragment == null) {
                    mAlbumFragment = new ChatAlbumFragment();
                    mAlbumFragment.setOnUploadFileListener(this);
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_chat_album, mAlbumFragment).commit();
                }
                mAlbumLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * 相册里点了发送: 逐张发出, 关掉相册
     */
    @Override
    public void onPicSelected(ArrayList<String> pics) {
        // Iterates a copy, so the loop is unaffected if the incoming list changes while images are
        // being sent.
        for (String path : new ArrayList<>(pics)) {
            mIMSender.sendImg(this, path);
        }
        closeAlbum();
        refreshMsgs();
    }

    /**
     * 关掉相册并丢弃它, 下次打开时重新选择
     */
    private void closeAlbum() {
        mAlbumLayout.setVisibility(View.GONE);
        if (mAlbumFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(mAlbumFragment).commit();
            mAlbumFragment = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open album panel. Only the next press leaves the screen.
        if (mAlbumLayout.getVisibility() == View.VISIBLE) {
            closeAlbum();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public String getChatUserId() {
        return mChatUser.getUser_id();
    }

    /**
     * 对方关闭了私聊: 提示并停用发送
     */
    @Override
    public void notAllowdPrivateChat() {
        // Disables the text field, send button and picture button together. Nothing shown here
        // enables them again.
        ToastUtil.showToast(R.string.im_private_chat_closed);
        mEtReply.setEnabled(false);
        mSendBtn.setEnabled(false);
        findViewById(R.id.btn_chat_pic).setEnabled(false);
    }

    @Override
    public void showLoadingView() {
        showLoadingDialog();
    }

    @Override
    public void hideLoadingView() {
        closeLoadingDialog();
    }

    @Override
    protected void onDestroy() {
        // Matches the register call in onCreate. Without it, EventBus would keep this destroyed
        // activity reachable and keep calling onImMessage.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
