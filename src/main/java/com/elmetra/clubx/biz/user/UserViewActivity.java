/*
 * Shows one club member's profile and offers chatting with or challenging that member. It can be
 * opened with a MemberBean, with a member id, or by a URI whose user_id query parameter names the
 * member; the first path renders at once, and the other two ask UserViewPresenter for the user.
 * The activity implements IUserViewView, so the presenter is built with it, can read the member
 * and club ids from it, and can render results through its show, refresh and noMember methods.
 * When a source tag is passed, a timed Flurry event is begun in init and ended in onDestroy under
 * the same name.
 */
package com.elmetra.clubx.biz.user;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.common.ImageActivity;
import com.elmetra.clubx.biz.pk.CreatePKActivity;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.im.activity.ChatActivity;
import com.elmetra.clubx.im.model.session.ImPrivateFrom;
import com.elmetra.clubx.presenter.UserViewPresenter;
import com.elmetra.clubx.presenter.iview.IUserViewView;
import com.elmetra.clubx.util.StringUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.List;

//查看用户详情。

public class UserViewActivity extends BaseActivity implements View.OnClickListener, IUserViewView {

    private AvatarView avatarIv;
    private ImageView genderIv;
    private TextView nameTv;
    private TextView jobTv;
    private TextView deptTv;
    private TextView deptParentTv;
    private TextView mobileTv;
    private TextView emailTv;
    private TextView todayStepTv;
    private TextView todayRankTv;
    private RelativeLayout mobileLy;
    private RelativeLayout emailLy;

    /**
     * Stays null until a MemberBean arrives, either as the launch extra or through setMemberBean;
     * onClick and showAvatar do nothing while it is null.
     */
    private MemberBean mMemberBean;
    private String member_id;
    /**
     * Taken from the launch extra, which only the MemberBean start methods set; other launches
     * fall back to the user's current club.
     */
    private int club_id;
    private ClubBean clubBean;

    public static void start(Context context, MemberBean memberBean) {
        start(context, memberBean, null);
    }

    public static void start(Context context, MemberBean memberBean, String source) {
        // A null bean starts nothing, and the bean's club id travels with it, so getClubId reports
        // the member's club.
        if (memberBean != null) {
            Intent intent = new Intent();
            intent.putExtra("bean", memberBean);
            intent.putExtra("source", source);
            intent.putExtra("club_id", memberBean.getClub_id());
            intent.setClass(context, UserViewActivity.class);
            context.startActivity(intent);
        }
    }

    public static void start(Context context, String member_id) {
        start(context, member_id, null);
    }

    public static void start(Context context, String member_id, String source) {
        // An empty member id starts nothing; no club_id extra is added here.
        if (!StringUtil.isEmpty(member_id)) {
            Intent intent = new Intent();
            intent.putExtra("member_id", member_id);
            intent.putExtra("source", source);
            intent.setClass(context, UserViewActivity.class);
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_view);
        setToolbarTitle(R.string.person_info_view);
        init();
    }

    private UserViewPresenter userViewPresenter;

    private Intent intent;
    private String source;

    private void init() {
        intent = getIntent();
        source = intent.getStringExtra("source");
        if (!TextUtils.isEmpty(source)) {
            // This is a timed event, so the same name has to be ended in onDestroy.
            FlurryAgent.logEvent(source + "-个人详情", true);
        }
        userViewPresenter = new UserViewPresenter(this);
        avatarIv = (AvatarView) findViewById(R.id.avatar_iv);
        genderIv = (ImageView) findViewById(R.id.gender_iv);
        nameTv = (TextView) findViewById(R.id.user_name_tv);
        jobTv = (TextView) findViewById(R.id.user_job_tv);
        mobileLy = (RelativeLayout) findViewById(R.id.mobile_ly);
        emailLy = (RelativeLayout) findViewById(R.id.email_ly);
        todayStepTv = (TextView) findViewById(R.id.today_steps);
        todayRankTv = (TextView) findViewById(R.id.today_rank);
        deptTv = (TextView) findViewById(R.id.dept_tv);
        deptParentTv = (TextView) findViewById(R.id.dept_parent_tv);
        mobileTv = (TextView) findViewById(R.id.mobile_tv);
        emailTv = (TextView) findViewById(R.id.email_tv);
        findViewById(R.id.send_msg).setOnClickListener(this);
        findViewById(R.id.create_pk).setOnClickListener(this);
        avatarIv.setOnClickListener(this);

        club_id = intent.getIntExtra("club_id", UserAction.getInstance().getCurrentClubId());
        clubBean = ClubCache.init().getCurrentClub();
        // Without the current club nothing is loaded and mMemberBean stays null, so the buttons
        // have no effect.
        if (null == clubBean) {
            ToastUtil.showSnackBar(getContentView(), "团队信息获取失败", Snackbar.LENGTH_LONG);
        } else {
            // A member_id extra takes precedence over a URI launch; the parcelable bean is read
            // only when neither is present.
            if (intent.hasExtra("member_id")) {
                member_id = intent.getStringExtra("member_id");
                userViewPresenter.getUserInfo();
            } else if (!StringUtil.isEmpty(intent.getScheme())) {
                // For a URI carrying user_id=42, the member id becomes "42".
                member_id = intent.getData().getQueryParameter("user_id");
                userViewPresenter.getUserInfo();
            } else {
                mMemberBean = intent.getParcelableExtra("bean");
                member_id = mMemberBean.getUser_id();
                // The bean already holds the profile, so it is shown immediately; only the rank is
                // requested, plus department details when the department id is positive.
                showMemberInfo(mMemberBean);
                refreshDeptInfo(mMemberBean.getDepartment());
                userViewPresenter.getPersonRank();
            }
        }
    }

    @Override
    public String getMemberId() {
        return member_id;
    }

    @Override
    public void showMemberInfo(MemberBean memberBean) {
        User user = memberBean.getUser();
        avatarIv.setUser(user);
        nameTv.setText(memberBean.getName());

        if (clubBean.isDisplay_member_mobile()) {
            mobileLy.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(memberBean.getMobile())) {
                mobileTv.setText(memberBean.getMobile());
                // Tap-to-dial is enabled only for numbers of at least 11 characters, so a
                // 10-character value is shown but cannot be tapped.
                if (mobileTv.getText().length() >= 11) {
                    mobileTv.setOnClickListener(this);
                }
            }
        } else {
            mobileLy.setVisibility(View.GONE);
        }

        if (clubBean.isDisplay_member_email()) {
            emailLy.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(memberBean.getEmail())) {
                emailTv.setText(memberBean.getEmail());
            }
        } else {
            emailLy.setVisibility(View.GONE);
        }

        // The message and PK bar is made visible only when viewing someone other than the
        // signed-in user.
        if (!user.getId().equals(UserAction.getInstance().getUserId()))
            findViewById(R.id.bottom_ly).setVisibility(View.VISIBLE);

        // Only "f" selects the female icon; any other value, including null, shows the male one.
        if ("f".equals(user.getGender())) {
            genderIv.setImageResource(R.mipmap.ic_female);
        } else {
            genderIv.setImageResource(R.mipmap.ic_male);
        }
    }

    @Override
    public MemberBean getMemberBean() {
        return mMemberBean;
    }

    @Override
    public void setMemberBean(MemberBean memberBean) {
        mMemberBean = memberBean;
    }

    @Override
    public int getClubId() {
        return club_id;
    }

    @Override
    public void refreshDeptInfo(DepartmentBean departmentBean) {
        // An id of 0 or less means no department: the default label is shown and the parent path
        // is hidden without asking the presenter.
        if (departmentBean.getId() <= 0) {
            deptTv.setText(R.string.default_dept);
            deptParentTv.setVisibility(View.GONE);
        } else {
            userViewPresenter.loadDeptInfo();
        }
    }

    @Override
    public void refreshPersonRank(RankMyRep rankMyRep) {
        todayStepTv.setText(rankMyRep.getSteps() + "");
        todayRankTv.setText(rankMyRep.getRank() + "");
    }

    @Override
    public void onDeptInfoLoaded(DepartmentBean departmentBean) {
        List<DepartmentBean> departmentBeanList = departmentBean.getParents();

        if (departmentBeanList != null && departmentBeanList.size() > 0) {

            // The parents list is changed in place: its first entry is dropped and the department
            // itself is appended, so the department is always last. Example: parents [Root, A, B]
            // with department C become [A, B, C], which shows C with the path A/B; parents [Root]
            // alone become [C], and only C is shown. A null or empty list leaves the views
            // untouched.
            departmentBeanList.remove(0);
            departmentBeanList.add(departmentBean);
            if (departmentBeanList.size() == 1) {
                deptTv.setText(departmentBeanList.get(0).getName());
                deptParentTv.setVisibility(View.GONE);
            } else if (departmentBeanList.size() > 1) {
                String parentName = "";
                for (int i = 0; i < departmentBeanList.size(); i++) {
                    if (i == departmentBeanList.size() - 1)
                        deptTv.setText(departmentBeanList.get(i).getName());
                    else
                        parentName += departmentBeanList.get(i).getName() + "/";
                }

                // Each parent name was followed by a slash, so the trailing one is cut, e.g.
                // "A/B/" becomes "A/B".
                if (parentName.length() > 0)
                    parentName = parentName.substring(0, parentName.length() - 1);

                deptParentTv.setText(parentName);
                deptParentTv.setVisibility(View.VISIBLE);
            } else
                deptTv.setText(R.string.default_dept);
        }
    }

    @Override
    public void noMember(User user) {
        nameTv.setText("成员已退出");
        avatarIv.setUser(user);
        // finish() follows, so the activity closes after showing the exit state and the toast.
        findViewById(R.id.tmp0_ly).setVisibility(View.INVISIBLE);
        findViewById(R.id.tmp1_ly).setVisibility(View.INVISIBLE);
        ToastUtil.showToast("该成员已退出团队");
        finish();
    }


    @Override
    public void onClick(View v) {
        // Every action needs the loaded member, so taps made before it loads, or after a failed
        // club lookup, are ignored.
        if (null != mMemberBean) {
            final User user = mMemberBean.getUser();
            switch (v.getId()) {
                case R.id.avatar_iv: //图片
                    showAvatar();
                    break;
                case R.id.mobile_tv:
                    // Dials the number as displayed in mobileTv; this listener exists only when
                    // showMemberInfo found the number long enough.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobileTv.getText().toString()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    break;
                case R.id.send_msg:
                    if (!TextUtils.isEmpty(source)) {
                        FlurryAgent.logEvent(source + "-发消息");
                    }
                    if (!mMemberBean.isAccept_private_msg()) {
                        ToastUtil.showToast("对方已关闭聊天功能");
                    } else {
                        // The chat is tied to the signed-in user's current club id, not to club_id
                        // from the launch intent.
                        ImPrivateFrom imPrivateFrom = new ImPrivateFrom(user.getAvatarUrl(), mMemberBean.getName(), user.getId(), true, true, UserAction.getInstance().getCurrentClubId());
                        ChatActivity.start(UserViewActivity.this, imPrivateFrom);
                    }
                    break;
                case R.id.create_pk:
                    if (!TextUtils.isEmpty(source)) {
                        FlurryAgent.logEvent(source + "-挑战");
                    }
                    // The member's accept_pk flag is checked before PK creation opens; that screen
                    // receives the whole MemberBean and a fixed source label.
                    if (!mMemberBean.isAccept_pk()) {
                        ToastUtil.showToast("对方已关闭PK功能");
                    } else {
                        Intent intent1 = new Intent(this, CreatePKActivity.class);
                        intent1.putExtra("member", mMemberBean);
                        intent1.putExtra("source", "创建PK-用户详情页");
                        startActivity(intent1);
                    }
                    break;
            }
        }
    }

    private void showAvatar() {
        if (null != mMemberBean) {
            User bean = mMemberBean.getUser();
            if (null != bean) {
                Avatar avatar = bean.getAvatar();
                ArrayList<Avatar> list = new ArrayList<>();
                // A missing avatar is replaced by an empty Avatar, so the image screen always gets
                // a one-item list.
                list.add(avatar != null ? avatar : new Avatar());
                Intent intent = new Intent(mContext, ImageActivity.class);
                intent.putParcelableArrayListExtra("list", list);
                startActivity(intent);
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (!TextUtils.isEmpty(source)) {
            // Closes the timed event begun in init; the name is rebuilt from source, so both
            // strings must match.
            FlurryAgent.endTimedEvent(source + "-个人详情");
        }
        super.onDestroy();

    }
}
