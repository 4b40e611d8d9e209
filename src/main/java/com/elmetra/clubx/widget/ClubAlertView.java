/*
 * Shows an empty-state card with a message, a picture and one button, all picked by a type of 1, 2
 * or 3, and acts on button presses by that same type. setType must run after construction, either
 * with a given type or working one out from ClubCache and UserAction, and it fills the texts.
 * onClick then reads the stored type to open AddActivity, send a reminder request gated by a press
 * counter kept in preferences, or hand off to the callback or CreateMatchActivity.
 */
package com.elmetra.clubx.widget;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.club.AddActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.flurry.android.FlurryAgent;

public class ClubAlertView extends FrameLayout implements View.OnClickListener {

    private CTextView alertTv;
    private Button alertBtn;
    public interface ClubAlertViewCallback{
        void onCreateNewActivity();
    }

    /**
     * 1 ,没有俱乐部
     2 ,有俱乐部但不是管理员
     3 ,有俱乐部是管理员
     */
    int type;

    /**
     * Lets the view work out its own type from the cached club and user state.
     */
    public void setType() {
        setType(-1);
    }

    public void setType(int type) {
        // -1 means derive the type: no club gives 1, and a club without match rights gives 2,
        // since hasMatch is fixed false here; anything else gives 3. Any other argument is stored
        // as it is.
        if (type == -1){
            boolean hasClub = ClubCache.init().hasClub();
            boolean canCreate = UserAction.getInstance().canOptionMatch();
            boolean hasMatch = false;
            if (!hasClub){
                this.type = 1;
            } else if (hasClub && !canCreate && !hasMatch){
                this.type = 2;
            } else {
                this.type = 3;
            }
        } else {
            this.type = type;
        }

        // A type outside 1 to 3 is still stored, but the texts and picture keep whatever they
        // showed before.
        if (this.type == 1){
            alertTv.setText(R.string.no_club);
            alertImg.setImageResource(R.mipmap.no_club);
            alertBtn.setText(R.string.join_club);
        } else if (this.type == 2){
            alertTv.setText(R.string.have_club_not_manager_no_match_hint);
            alertImg.setImageResource(R.mipmap.activity_blank);
            alertBtn.setText(R.string.send_msg_to_manager);
        } else if (this.type == 3){
            alertTv.setText(R.string.have_club_is_manager_no_match_hint);
            alertImg.setImageResource(R.mipmap.activity_blank);
            alertBtn.setText(R.string.create_match_lable);
        }
    }
    public ClubAlertViewCallback getCallback() {
        return callback;
    }

    public void setCallback(ClubAlertViewCallback callback) {
        this.callback = callback;
    }

    private ClubAlertViewCallback callback;


    private ImageView alertImg;
    public ClubAlertView(Context context) {
        super(context);
        init(context);
    }

    public ClubAlertView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }

    public ClubAlertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the child views exist before setType touches them.
     */
    private void init(Context context){
        inflate(context,R.layout.no_club_alert,this);
        alertTv = (CTextView) findViewById(R.id.alert_tv);
        alertBtn = (Button)findViewById(R.id.alert_btn);
        alertImg = (ImageView)findViewById(R.id.alert_img);
        alertBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // type stays 0 until setType runs, so a press before that does nothing.
        if(type==1){
            Intent intent = new Intent();
            intent.setClass(getContext(), AddActivity.class);
            getContext().startActivity(intent);
        } else if (type==2){
            // The stored counter decides what a press does: only a count of 0 sends the reminder,
            // and at 3 a toast is shown and the count restarts. Traced from 0: send and save 1,
            // then save 2, then save 3, then toast and save 1, so later presses cycle through 1 to
            // 3 without sending.
            int reqCount = PreferenceAction.getPreference().getInt("sendRequestCount");
            if(reqCount == 0){
                requestNewMatch();
            }else if(reqCount == 3){
                reqCount = 0;
                ToastUtil.showToast("哎哟喂，戳太多次管理员会痛哦");
            }
            reqCount++;
            PreferenceAction.getPreference().save("sendRequestCount",reqCount);
        } else if (type==3){
            // A callback that has been set replaces the default of opening CreateMatchActivity.
            if(callback != null){
                callback.onCreateNewActivity();
            } else {
                Intent intent = new Intent();
                intent.setClass(getContext(), CreateMatchActivity.class);
                getContext().startActivity(intent);
            }
        }
    }

    /**
     * 提醒管理员
     */
    public void requestNewMatch(){
        // The event is logged before the request, so it is counted even when the request fails.
        FlurryAgent.logEvent("活动-戳TA");
        int club_id = UserAction.getInstance().getCurrentClubId();
        // Sends the reminder for the current club from UserAction; only a success shows a toast,
        // and a failure gets no extra handling here.
        new MatchModel(null).requestNewMatch(club_id, new DataCallback<OKRep>() {
            @Override
            public void onSuccess(OKRep okRep) {
                super.onSuccess(okRep);
                ToastUtil.showToast("你的提醒已送达");
            }

            @Override
            public void onFailure(com.elmetra.clubx.base.entity.Error error) {
                super.onFailure(error);
            }
        });
    }
}
