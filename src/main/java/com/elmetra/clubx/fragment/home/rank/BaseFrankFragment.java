/*
 * Base class for the rank cards that decides whether a card should reload. It compares the time
 * its last refresh finished with sync timestamps stored in shared preferences. A caller passes a
 * listener through refresh(listener), and subclasses must call onRefreshComplete on every outcome,
 * which notifies that listener and stamps the time. onResume calls the no-arg refresh(), which
 * does nothing here, so subclasses override it to reload on return.
 */
package com.elmetra.clubx.fragment.home.rank;

import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.fragment.BaseFragment;

import java.util.Date;

public class BaseFrankFragment extends BaseFragment {
    OnCardRefreshListener onCardRefreshListener;
    /**
     * Zero until the first onRefreshComplete, so before then every refresh* check returns true,
     * because now minus 0 exceeds one minute.
     */
    private long lastRefreshTime;
    private long oneMinMill=1*60*1000;

    public void refresh(OnCardRefreshListener onCardRefreshListener){
        // The listener is kept, so each later onRefreshComplete, including ones from reloads on
        // resume, also notifies it.
        this.onCardRefreshListener=onCardRefreshListener;

    }

    /**
     * 刷新完成之后的工作
     */
    public void onRefreshComplete(){
        if (onCardRefreshListener!=null)
            onCardRefreshListener.onCardRefreshed();
        lastRefreshTime=new Date().getTime();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    public void refresh(){}

    /**
     * 在最后刷新时间上进行判断，是否需要重新拉数据，以此来节省请求
     * @return true 表示需要重新拉一次数据
     */
    public boolean refreshStepRank(){
        boolean result=false;
        long lastSync=PreferenceAction.getPreference().getLong("last_sync_TIME",0l); //前提是，计数能去shared preference获取
        if (lastSync>lastRefreshTime){
            result=true;
        }else {
            if (new Date().getTime()-lastRefreshTime>oneMinMill)
                result=true;
        }
        return result;
    }

    public boolean refreshGPSRank(){
        boolean result=false;
        long lastSync= PreferenceAction.getPreference().getLong("last_gps_upload_time",0l); //前提是，计数能去shared preference获取
        if (lastSync>lastRefreshTime){
            result=true;
        }else {
            if (new Date().getTime()-lastRefreshTime>oneMinMill)
                result=true;
        }
        return result;
    }

    public boolean refreshPraiseRank(){
        boolean result=false;
        if (new Date().getTime()-lastRefreshTime>oneMinMill)
            result=true;
        return result;
    }


}
