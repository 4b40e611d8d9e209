/*
 * Placeholder card for a slot with no ranking. For type 0, when UserAction allows it, the card
 * invites the user to add rankings and opens RankSettingActivity for a result on tap. Otherwise it
 * shows a coming-soon icon and text. refresh(listener) just redraws this state and completes at
 * once, with no network request.
 */
package com.elmetra.clubx.fragment.home.rank;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;

public class CardNoneRankFragment extends BaseFrankFragment {
    /**
     * Request code for the rank setting screen; onActivityResult here only passes results on to
     * the base class.
     */
    private static final int REQ_FOR_RANK_SETTING=0x400;
    private View rootView;
    private ImageView iconIv;
    private TextView tipsTv;

    private int type;

    public static CardNoneRankFragment newInstance(int type) {
        CardNoneRankFragment fragment = new CardNoneRankFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView=inflater.inflate(R.layout.fragment_none_rank,container,false);
        // type comes from the arguments set in newInstance, so a fragment created another way has
        // null arguments and this line throws.
        type=getArguments().getInt("type");
        init();
        return rootView;
    }

    @Override
    public void refresh(OnCardRefreshListener onCardRefreshListener) {
        super.refresh(onCardRefreshListener);
        init();
        onRefreshComplete();
    }

    /**
     * Looks up views from rootView on each call, so it needs onCreateView to have run first; a
     * refresh before that fails on a null rootView.
     */
    private void init(){
        iconIv= (ImageView) rootView.findViewById(R.id.icon_iv);
        tipsTv= (TextView) rootView.findViewById(R.id.tips_tv);
        if (type == 0) {
            // Only type 0 checks canOptionMatch; any other type goes straight to the coming-soon
            // state.
            if (UserAction.getInstance().canOptionMatch()) {
                iconIv.setImageResource(R.mipmap.ic_rank_none1);
                tipsTv.setText("点击添加更多榜单\n丰富运动乐趣");
                rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getContext(), RankSettingActivity.class);
                        startActivityForResult(intent, REQ_FOR_RANK_SETTING);
                    }
                });
            } else {
                iconIv.setImageResource(R.mipmap.ic_rank_none0);
                tipsTv.setText("更多榜单将开放\n敬请期待");
            }
        } else {
            iconIv.setImageResource(R.mipmap.ic_rank_none0);
            tipsTv.setText("更多榜单将开放\n敬请期待");
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
