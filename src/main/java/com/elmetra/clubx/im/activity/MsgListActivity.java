/*
 * Hosts the conversation list fragment in a container under a fixed title.
 */
package com.elmetra.clubx.im.activity;

import android.os.Bundle;

import com.elmetra.clubx.R;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.fragment.home.MessageFragment;

/**
 * 消息中心: 会话列表 (MessageFragment), 点一行进入与该人的聊天
 */
public class MsgListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_list);
        setToolbarTitle(R.string.im_msg_list_title);
        // Added only on a fresh start. After recreation, the FragmentManager restores the existing
        // fragment, and replacing it would discard that one for a new instance.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.msg_list_container, MessageFragment.newInstance())
                    .commit();
        }
    }
}
