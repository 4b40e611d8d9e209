/*
 * Base Android service holding the sport goal and the history record shared by step-tracking
 * services. onCreate resets goalType and goalValue to zero, subclasses load the matching
 * HistoryList through getLastHistoryFromDB before progress is checked, and progress goes out
 * through the optional ProgressListener. onBind returns null unless a subclass overrides it.
 */
package com.elmetra.clubx.gps.pedometer;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.HistoryList;
import com.elmetra.clubx.util.TimeUtil;

import java.util.List;

import org.litepal.crud.DataSupport;

public abstract class SportService extends Service{ protected int goalType;
    protected int goalValue;
    public HistoryList historylist = null;


    public int speechtype = 0;



    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }



    @Override
    public void onCreate() {
        super.onCreate();

        goalType = 0;
        goalValue = 0;


    }
    
    

    /**
     * Finds history rows by user id and start time formatted as ISO-8601 local time. The first
     * match is used, otherwise a new unsaved HistoryList is made, and in either case the current
     * user id is set on it.
     */
    protected void getLastHistoryFromDB(long startime) {
        HistoryList history = null;
        String mUserId = UserAction.getInstance().getUserId();
        List<HistoryList> listRecs = DataSupport.where(
                "user_id =? and start_time = ?", mUserId,
                TimeUtil.m_ISO8601Local_z.format(startime)).find(HistoryList.class);
        if (listRecs != null && listRecs.size() > 0) {
            history = listRecs.get(0);
        }
        if (history == null) {
            history = new HistoryList();
        }
        historylist = history;

        historylist.setUser_id(mUserId);

    }

    protected void playProgressVoice(int result) {
        // Returns early until getLastHistoryFromDB has filled historylist.
        if (historylist == null) {
            return;
        }
        if (historylist.isHalfDone() && historylist.getGoal_result() != 2 && result >= 100) {

        }
    }

    public ProgressListener mProgressListener;

    public interface ProgressListener {
        public void onProgress(int progress);
    }

    public void setProgressListener(ProgressListener mProgressListener) {
        this.mProgressListener = mProgressListener;
    }

}
