/*
 * Shows the current user's chat sessions as a list and opens a chat when a row is tapped. A long
 * press deletes the session after the user confirms. The adapter is built over the same list that
 * refreshImSessionData clears and refills, so every reload only needs a notify on the adapter.
 * Reloads run on resume, when club info finishes loading, and on each new message, with both
 * events delivered on the main thread. The fragment registers with CEventBus when its view is
 * created and unregisters in onDestroy.
 */
package com.elmetra.clubx.fragment.home;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmetra.clubx.R;
import com.elmetra.clubx.adapter.IMSessionAdapter;
import com.elmetra.clubx.adapter.listener.OnItemClickListener;
import com.elmetra.clubx.adapter.listener.OnItemLongClickListener;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.model.session.ImMessage;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.im.model.session.ImSession;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.OnClubInfoLoaded;
import com.elmetra.clubx.uicore.widget.dialog.DialogUtil;
import com.elmetra.clubx.widget.CRecyclerView;
import com.elmetra.clubx.widget.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MessageFragment extends BaseFragment implements OnItemClickListener, OnItemLongClickListener {
    private CRecyclerView mCRecyclerView;
    private IMSessionAdapter adapter;
    /**
     * The adapter keeps this exact list instance, so the list is refilled in place and never
     * reassigned.
     */
    private List<ImSession> mDataList = new ArrayList<>();
    private View mView;
    private View emptyLy;
    private User currentUser;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_message, container, false);
        CEventBus.getDefault().register(this);
        init();
        return mView;
    }

    private void init() {
        // The user is read here, but refreshImSessionData reads it again, so a user who logs in
        // after the view is built is still picked up.
        currentUser = UserAction.getInstance().getCurrentUserInfo();
        emptyLy = mView.findViewById(R.id.empty_layout);
        mCRecyclerView = (CRecyclerView) mView.findViewById(R.id.recycle_view);
        mCRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter gets mDataList itself, not a copy, which is why the refresh code edits that
        // list before calling notifyDataSetChanged.
        adapter = new IMSessionAdapter(getContext(), mDataList);
        mCRecyclerView.addItemDecoration(new SpaceItemDecoration(getContext(), 1));
        mCRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
    }

    /**
     * Replaces the list contents with the stored sessions for the current user and shows the empty
     * layout when there are none. If no user is available, nothing changes: the old rows and the
     * empty-view state stay as they were.
     */
    private void refreshImSessionData() {
        currentUser = UserAction.getInstance().getCurrentUserInfo();
        if (currentUser != null){
            mDataList.clear();
            mDataList.addAll(ImSession.getMySessionRecord(currentUser.getId()));
            adapter.notifyDataSetChanged();
            if (mDataList.size() == 0) {
                emptyLy.setVisibility(View.VISIBLE);
            } else {
                emptyLy.setVisibility(View.GONE);
            }
        }
    }


    /**
     * This and onNewMessage both rebuild the whole list rather than patching single rows.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClubInfoLoaded(OnClubInfoLoaded event) {
        refreshImSessionData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMessage(ImMessage event) {
        refreshImSessionData();
    }


    @Override
    public void onResume() {
        super.onResume();
        refreshImSessionData();
    }

    @Override
    public void onItemClicked(int position) {
        // Taps past the end of the list are ignored. For example, with 3 sessions a tap at
        // position 3 gives 3 <= 2, which is false, so no chat opens.
        if (position <= mDataList.size() - 1){
            ImSession imSession = mDataList.get(position);
            ImPrivateFrom imPrivateFrom = imSession.getMsgFrom();
            ChatActivity.start(getContext(),imPrivateFrom);
        }

    }

    @Override
    public void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onItemLongClicked(final int position) {

        // An out-of-range position makes get throw, and the exception is caught and printed below,
        // so no dialog appears.
        try {
            final ImSession imSession = mDataList.get(position);


            // The confirmation text puts the session title into a format string from resources.
            // The second listener is the cancel action and does nothing.
            new DialogUtil(getContext()).createAlertDialog(String.format(getString(R.string.im_session_long_click), imSession.getTitle()), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    /*移除session并删除所有记录*/
                    imSession.delete();
                    // Deletes the session record and then all of its messages for the current
                    // user. After that it reloads the list.
                    ImMessage.deleteSomeSession(currentUser.getId(),imSession.getSessionId());
                    refreshImSessionData();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
