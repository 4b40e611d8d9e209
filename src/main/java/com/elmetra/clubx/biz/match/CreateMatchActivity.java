package com.elmetra.clubx.biz.match;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.rep.RecommendCoverRep;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.fragment.CMIntroductionFragment;
import com.elmetra.clubx.biz.match.fragment.CMStepFourFragment;
import com.elmetra.clubx.biz.match.fragment.CMStepOneFragment;
import com.elmetra.clubx.biz.match.fragment.CMStepThreeFragment;
import com.elmetra.clubx.biz.match.fragment.CMStepTwoFragment;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.OnWebCreateMatch;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

/**
 * 创建活动: hosts the wizard steps (type list, introduction, rules, members and time, cover and
 * text). The steps share their choices through param; each step after the first goes on the back
 * stack, so a step's "previous" button pops back to the one before.
 */
public class CreateMatchActivity extends BaseActivity {

    /**
     * The choices of all steps, turned into the create request by the last step.
     */
    public HashMap<String, Object> param = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_match);
        setToolbarTitle(R.string.create_match_title);
        CEventBus.getDefault().register(this);
        // Step three reads and flips this flag, so it needs a value before the first visit.
        param.put("allow_new_member_started", false);
        // The create guide on the match tab is shown until this screen has been opened once.
        SPaction.getInstance().save("is_open_create_match_act", true);
        loadRecommendCovers();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.create_match_content, CMStepOneFragment.newInstance())
                .commit();
    }

    /**
     * The recommended covers offered by the cover dialog of the last step.
     */
    private void loadRecommendCovers() {
        new MatchModel(getLifeCycle()).getRecommendCover(UserAction.getInstance().getCurrentClubId(),
                new DataCallback<RecommendCoverRep>() {
                    @Override
                    public void onSuccess(RecommendCoverRep rep) {
                        super.onSuccess(rep);
                        ClubCache.init().setRecommendCoverList(rep.getCovers());
                    }
                });
    }

    /**
     * A type was chosen in the first step: show its introduction.
     */
    public void updateFragmentIndex(MatchType type) {
        showStep(CMIntroductionFragment.getInstance(type));
    }

    /**
     * 2 rules, 3 members and time, 4 cover and text.
     */
    public void updateFragmentIndex(int index) {
        switch (index) {
            case 2:
                showStep(CMStepTwoFragment.newInstance());
                break;
            case 3:
                showStep(CMStepThreeFragment.newInstance());
                break;
            case 4:
                showStep(CMStepFourFragment.newInstance());
                break;
        }
    }

    private void showStep(Fragment fragment) {
        hideKeyBoard();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.create_match_content, fragment);
        ft.addToBackStack(null);
        ft.commit();
    }

    /**
     * Pickers started on this activity for a step (the department picker of step three, the
     * album and camera of the cover dialog) report here; the step showing gets the result.
     * Results of requests a step started itself reach it through the fragment manager.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode >> 16) == 0) {
            Fragment current = getSupportFragmentManager().findFragmentById(R.id.create_match_content);
            if (current != null) {
                current.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * A match was created on a web creation page.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWebCreateMatch(OnWebCreateMatch event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        CEventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
