/*
 * Drives the home screen: the constructor may send a one-time new-version notice and starts X5 web
 * core initialization on a background thread, and the public methods are called by the screen
 * through IHomeView. switchClub and getBalance send requests through UserModel and apply the
 * replies in DataCallback callbacks. The two guide methods read first-open flags from SPaction,
 * then post 500 ms delayed runnables on the guide layout that animate a hint image. A string tag
 * on each guide image marks that it was already built or animated, so later calls only make it
 * visible again.
 */
package com.elmetra.clubx.presenter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Balance;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.CommonModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.base.util.NetWorkUtils;
import com.elmetra.clubx.base.util.log.LogUtil;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.ClubSwitched;
import com.elmetra.clubx.presenter.iview.IHomeView;
import com.elmetra.clubx.util.CUtil;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.tencent.smtt.sdk.QbSdk;

public class HomePresenter {
    private IHomeView view;
    private UserModel model;

    /**
     * Construction has side effects: each new instance re-checks the version flag and starts
     * another X5 initialization thread.
     */
    public HomePresenter(IHomeView view) {
        this.view = view;
        model = new UserModel();
        sendNewVersionNotify();
        initX5WebCore();
    }

    /**
     * Switching is confirmed by the server before anything changes locally, because the cache and
     * stored user are only touched in onSuccess.
     */
    public void switchClub() {
        final ClubBean newClub = view.getNewClub();
        // A null club means nothing was picked, so no request is sent and nothing changes.
        if (newClub != null) {
            UserClubIdReq req = new UserClubIdReq();
            req.setCurrent_club_id(newClub.getId());
            model.updateUserClub(req, new DataCallback<User>() {
                @Override
                public void onSuccess(User user) {
                    super.onSuccess(user);
                    // The user is saved and the cached current club is set before ClubSwitched is
                    // posted, so subscribers reacting to the event already read the new club.
                    UserAction.getInstance().saveUser(user);
                    ClubCache.init().setCurrentClub(newClub);
                    CEventBus.getDefault().post(new ClubSwitched());
                }
                @Override
                public void onFailure(Error error) {
                    // On failure the stored user and cached club are left as they were, and this
                    // presenter gives the view no feedback.
                    super.onFailure(error);
                }
            });
        }
    }

    public void getBalance() {
        // When offline no request is made and the balance label keeps whatever text it had.
        if (NetWorkUtils.isNetworkConnected(ElmetraApp.getContext()))
            model.balance(new DataCallback<Balance>() {
                @Override
                public void onSuccess(Balance balance) {
                    super.onSuccess(balance);
                    // Both the balance and the label can be null; the label gets a fixed prefix
                    // followed by the balance as a decimal long.
                    if (balance != null && view.getBalanceTv() != null)
                        view.getBalanceTv().setText("我的运动积分 " + Long.toString(balance.getBalance()));
                }
                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });
    }

    public void showManagerGuide() {
        if (view.getManagerView() != null) {
            // A missing flag counts as a first open. No shown code here writes this flag back, so
            // the guide keeps showing until it is cleared elsewhere.
            boolean isFirstOpenManager = SPaction.getInstance().getBoolean("is_first_open_manager", true);
            if (!isFirstOpenManager) {
                view.getManagerView().findViewById(R.id.manager_anim_view).setVisibility(View.GONE);
                return;
            } else {
                final FrameLayout frameLayout = view.getGuideLayout();
                // The check runs 500 ms later and re-reads the manager view, because it may have
                // been hidden or detached by then.
                frameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (view.getManagerView() != null && view.getManagerView().getVisibility() == View.VISIBLE) {
                            ImageView iv = (ImageView) (view.getManagerView().findViewById(R.id.manager_anim_view));
                            // A null tag means the shake has not played yet. Once it is set, later
                            // calls only show the image without animating it again.
                            if (iv.getTag() == null) {
                                // The shake is centred one image width left of the image's layout
                                // position. For example, left 300 and width 80 give 220, and
                                // translationX then runs 210, 230, 215, 230, 220 and ends at 235
                                // over one second.
                                float tempMovement = iv.getLeft() - iv.getWidth();
                                ObjectAnimator animator = ObjectAnimator.ofFloat(iv, "translationX", tempMovement - 10, tempMovement + 10, tempMovement - 5, tempMovement + 10, tempMovement, tempMovement + 15);
                                animator.setDuration(1000);
                                iv.setVisibility(View.VISIBLE);
                                animator.start();
                                iv.setTag("manager_guide");
                            } else
                                iv.setVisibility(View.VISIBLE);
                        }
                    }
                }, 500);
            }
        }
    }

    /**
     * Unlike the manager guide, this bubble is created in code and added to the guide layout
     * instead of being looked up in the manager view.
     */
    public void integralGuide() {
        final FrameLayout frameLayout = view.getGuideLayout();
        boolean isFirstOpenIntegral = SPaction.getInstance().getBoolean("is_first_open_integral", true);
        if (!isFirstOpenIntegral) {
            // When the guide was already seen, the layout's first child is removed on the
            // assumption that it is the bubble added earlier, and the flag is written false again.
            if (frameLayout.getChildCount() > 0)
                frameLayout.removeViewAt(0);
            SPaction.getInstance().save("is_first_open_integral", false);
            return;
        } else {
            frameLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View integralView = view.getIntergalView();
                    final float pivotX = integralView.getPivotX();
                    final float pivotY = integralView.getPivotY();
                    // The tag lookup keeps repeated calls from stacking several bubbles in the
                    // layout.
                    if (frameLayout.findViewWithTag("integral_guide") == null) {
                        ImageView iv = new ImageView(frameLayout.getContext());
                        iv.setTag("integral_guide");
                        // The bubble is 131 by 47 dp, converted to pixels for the current screen
                        // density.
                        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(CUtil.dip2px(frameLayout.getContext(), 131), CUtil.dip2px(frameLayout.getContext(), 47));
                        iv.setBackgroundResource(R.mipmap.bubble1_guide);
                        frameLayout.addView(iv, layoutParams);
                        // The widths are ints, so both halves use integer division. For example,
                        // pivotX 50, view width 200 and bubble width 393 px give 50 + 60 + |100 -
                        // 196| = 206.
                        final float finalTranslationX = pivotX + 60 + Math.abs((integralView.getWidth() / 2 - layoutParams.width / 2));
                        // This places the bubble below the integral view, with an extra 40 px gap
                        // plus the bubble's own height added to pivotY and the view height.
                        final float finalTranslationY = pivotY + integralView.getHeight() + layoutParams.height + 40;
                        ObjectAnimator animatorInX = ObjectAnimator.ofFloat(iv, "translationX", finalTranslationX, finalTranslationX);
                        animatorInX.setDuration(1000);
                        // The bubble bounces with shrinking overshoot around the target Y and
                        // settles exactly on it, while X stays fixed at its target.
                        ObjectAnimator animatorInY = ObjectAnimator.ofFloat(iv, "translationY", finalTranslationY - 14, finalTranslationY, finalTranslationY - 10, finalTranslationY + 5, finalTranslationY - 5, finalTranslationY + 3, finalTranslationY - 2, finalTranslationY);
                        animatorInY.setDuration(2000);
                        AnimatorSet animatorSet = new AnimatorSet();
                        // Setting a duration on the AnimatorSet applies it to every child
                        // animation, so the 1000 ms on the X animator is replaced by 2000 ms.
                        animatorSet.setDuration(2000);
                        animatorSet.playTogether(animatorInX, animatorInY);
                        animatorSet.start();
                    } else
                        frameLayout.findViewWithTag("integral_guide").setVisibility(View.VISIBLE);
                }
            }, 500);
        }
    }

    private void sendNewVersionNotify() {
        boolean isNew = SPaction.getInstance().getBoolean("is_new_version_to_notify");
        // Both the stored flag and the app-wide connectivity field must be true; otherwise the
        // notice waits for a later presenter.
        if (isNew && ElmetraApp.isNetWorkConnected) {
            new CommonModel().newVersionNotify(new DataCallback<OKRep>() {
                @Override
                public void onSuccess(OKRep okRep) {
                    super.onSuccess(okRep);
                    // The flag is cleared only after the server accepts the notice, so a failed
                    // send is retried the next time a presenter is built.
                    SPaction.getInstance().save("is_new_version_to_notify", false);
                }
                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });
        }
    }
    public void initX5WebCore(){

        // X5 initialization runs on its own thread so the constructor, and the screen creating it,
        // do not wait for it. The two callbacks only log the outcome.
        new Thread(){
            @Override
            public void run() {
                super.run();
                QbSdk.PreInitCallback cb = new QbSdk.PreInitCallback() {
                    @Override
                    public void onViewInitFinished(boolean b) {//webview是否使用x5内核，true：使用，false：未使用
                        LogUtil.i("HomePresenter","加载成功"+b);
                    }
                    @Override
                    public void onCoreInitFinished() {
                        LogUtil.i("HomePresenter","x5 加载结束");
                    }
                };
                // The application context is passed so this long-running call keeps no reference
                // to the screen.
                QbSdk.initX5Environment(ElmetraApp.getContext().getApplicationContext(), cb);
            }
        }.start();

    }
}
