/*
 * Shows the introduction page for one match type inside CreateMatchActivity and starts that type's
 * creation flow. onViewCreated binds the views and calls updateView. updateView picks header
 * images, icons and underlined texts by the type code (0, 2, 3 or 1002). Other types are handled
 * by whether they carry an https creation URL. Tapping the create button runs create(), which
 * either writes data_type, data_use_type and designated into the host's param map and changes its
 * fragment index, or opens another screen. Tapping the info block collapses or expands the app
 * bar, alternating between the two.
 */
package com.elmetra.clubx.biz.match.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elmetra.clubx.R;
import com.elmetra.clubx.application.ElmetraApp;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.rep.MatchType;
import com.elmetra.clubx.base.util.ToastUtil;
import com.elmetra.clubx.biz.common.WebActivity;
import com.elmetra.clubx.biz.match.CreateMatchActivity;
import com.elmetra.clubx.biz.match.virtualroute.VirtualRouteListActivity;
import com.elmetra.clubx.fragment.BaseFragment;
import com.elmetra.clubx.util.CUtil;

/**
 * The host must be a CreateMatchActivity: onViewCreated casts getActivity() to it, and the create
 * paths write into its param map and call its updateFragmentIndex.
 */
public class CMIntroductionFragment extends BaseFragment implements View.OnClickListener{

    private LinearLayout acCmIntroductionTypeInfoLayout;
    private ImageView acCmIntroductionTypeHeadImg;
    private ImageView acCmIntroductionTypeIconImg;
    private TextView acCmIntroductionTypeTitleTv;
    private RelativeLayout acCmIntroductionTypePerformanceLayout;
    private ImageView acCmIntroductionTypePerformanceImg;
    private ImageView acCmIntroductionTypePerformanceImg2;
    private TextView acCmIntroductionTypePerformanceTv;
    private ImageView acCmIntroductionTypeRankImg;
    private TextView acCmIntroductionTypeRankTv;
    private RelativeLayout acCmIntroductionTypeDataLayout;
    private ImageView acCmIntroductionTypeDataImg;
    private ImageView acCmIntroductionTypeDataImg2;
    private TextView acCmIntroductionTypeDataTv;
    private TextView goalTv;
    private View goalLayout;
    private TextView matchRuleTv;
    private CreateMatchActivity activity;
    /**
     * Package-private and shared by both flows: getInstance and updateView set it, updateView
     * renders from it and create() branches on it, so the two always act on the same type.
     */
    MatchType matchType;

    /**
     * Sets matchType directly on the new fragment's field, with no argument bundle; onViewCreated
     * later passes that field to updateView.
     */
    public static CMIntroductionFragment getInstance(MatchType matchType){
        CMIntroductionFragment introductionFragment = new CMIntroductionFragment();
        introductionFragment.matchType = matchType;
        return introductionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.cm_activity_introduction_layout, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A host of any other class makes this cast throw a ClassCastException before any view is
        // bound.
        activity = (CreateMatchActivity) getActivity();
        offset = ElmetraApp.getContext().getScreenHeight() - getResources().getDimensionPixelSize(R.dimen.actionbar_size);
        detailLayout = view.findViewById(R.id.layout1);
        ruleLayout = view.findViewById(R.id.layout2);
        matchRuleTv = (TextView) view.findViewById(R.id.match_rule_tv);
        acCmIntroductionTypeHeadImg = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_head_img);
        acCmIntroductionTypeIconImg = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_icon_img);
        acCmIntroductionTypeTitleTv = (TextView) view.findViewById(R.id.ac_cm_introduction_type_title_tv);
        acCmIntroductionTypePerformanceLayout = (RelativeLayout) view.findViewById(R.id.ac_cm_introduction_type_performance_layout);
        acCmIntroductionTypePerformanceImg = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_performance_img);
        acCmIntroductionTypePerformanceTv = (TextView) view.findViewById(R.id.ac_cm_introduction_type_performance_tv);
        acCmIntroductionTypePerformanceImg2 = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_performance_img2);
        acCmIntroductionTypeRankImg = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_rank_img);
        acCmIntroductionTypeRankTv = (TextView) view.findViewById(R.id.ac_cm_introduction_type_rank_tv);
        acCmIntroductionTypeDataLayout = (RelativeLayout) view.findViewById(R.id.ac_cm_introduction_type_data_layout);
        acCmIntroductionTypeDataImg = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_data_img);
        acCmIntroductionTypeDataTv = (TextView) view.findViewById(R.id.ac_cm_introduction_type_data_tv);
        acCmIntroductionTypeDataImg2 = (ImageView) view.findViewById(R.id.ac_cm_introduction_type_data_img2);
        acCmIntroductionTypeInfoLayout = (LinearLayout) view.findViewById(R.id.ac_cm_introduction_type_info_layout);
        goalTv = (TextView) view.findViewById(R.id.ac_cm_introduction_goal_title_tv);
        goalLayout = view.findViewById(R.id.ac_cm_introduction_goal_layout);
        // Both listeners point back to this fragment; onClick tells them apart by view id.
        view.findViewById(R.id.ac_cm_introduction_type_create_btn).setOnClickListener(this);
        acCmIntroductionTypeInfoLayout.setOnClickListener(this);
        // Called only after every view field above is bound, because updateView dereferences them
        // without null checks; appBarLayout is not needed there, so binding it afterwards is
        // harmless.
        updateView(matchType);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appbar_layout);
    }

    /**
     * Can be called again with a new type after the view exists, but not before onViewCreated,
     * since the view fields would still be null. A null type changes nothing on screen.
     */
    public void updateView(MatchType type){
        this.matchType = type;
        if (matchType != null) {
            matchRuleTv.setText(matchType.getRule().replace("\r", "\n"));
            // Step-type images are the defaults, kept for any type that no branch below overrides.
            int tyeImgId = R.mipmap.ac_cm_introduction_type_step, typeIconId = R.mipmap.ac_cm_introduction_type_step_icon, performaceId = R.mipmap.ac_cm_introduction_type_performance_vr_icon, performaceId2 = R.mipmap.ac_cm_introduction_type_performance_vr_icon2;
            // The data and goal texts are built the same way for every type; only their visibility
            // and neighbours change per branch.
            SpannableString typeSp = null, goalString = null, dataString = new SpannableString("活动数据可以从管理后台导出");
            ColoredUnderlineSpan underlineSpan = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
            // SPAN_EXCLUSIVE_EXCLUSIVE with start 7 and end 13 covers the six characters at
            // indexes 7 to 12, and text later inserted at either edge is not covered.
            dataString.setSpan(underlineSpan, 7, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            goalString = new SpannableString("目标赛 根据完成目标值的先后顺序排名");
            ColoredUnderlineSpan goalSpan = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
            goalString.setSpan(goalSpan, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // This is the view's own LayoutParams object, so the width and height set in the
            // designated and 1002 branches stay on it across later calls. Branches that don't set
            // a size keep whatever size the last such call left.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) acCmIntroductionTypePerformanceImg2.getLayoutParams();
            SpannableString performanceSp = new SpannableString(""), spannableString = null;
            // Both are reset to visible on every call because earlier calls may have hidden them;
            // the branches below hide them again as needed.
            acCmIntroductionTypePerformanceLayout.setVisibility(View.VISIBLE);
            acCmIntroductionTypePerformanceImg2.setVisibility(View.VISIBLE);
            // Only these four codes get built-in texts; the same four codes are the ones create()
            // routes inside the app, so the two lists should change together.
            if (matchType.getType() == 0 || matchType.getType() == 2 || matchType.getType() == 1002 || matchType.getType() == 3) {
                switch (matchType.getType()) {
                    case 2: {
                        goalLayout.setVisibility(View.VISIBLE);
                        tyeImgId = R.mipmap.ac_cm_introduction_type_gps;
                        typeIconId = R.mipmap.ac_cm_introduction_type_gps_icon;
                        typeSp = new SpannableString("成员使用健走/跑步功能的跑步模式完成运动");
                        ColoredUnderlineSpan underlineSpan1 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                        // Underlines indexes 4 to 15, twelve characters; type 3 below uses the
                        // same range on a string of the same length.
                        typeSp.setSpan(underlineSpan1, 4, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // GPS-based types show no performance row, so its image and text below are
                        // set but stay hidden.
                        acCmIntroductionTypePerformanceLayout.setVisibility(View.GONE);
                        spannableString = new SpannableString("标准赛 根据跑步里程的多少排名");
                        ColoredUnderlineSpan underlineSpan2 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                        spannableString.setSpan(underlineSpan2, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                    case 0: {
                        tyeImgId = R.mipmap.ac_cm_introduction_type_step;
                        typeIconId = R.mipmap.ac_cm_introduction_type_step_icon;
                        // Designated step matches replace the goal block with the performance row
                        // and use their own images. Img2 is sized to 219 by 36, both passed
                        // through CUtil.dip2px.
                        if (matchType.isDesignated()) {
                            goalLayout.setVisibility(View.GONE);
                            tyeImgId = R.mipmap.ac_cm_introduction_type_designated;
                            typeIconId = R.mipmap.ac_cm_introduction_type_bracelet_icon;
                            performaceId = R.mipmap.ac_cm_introduction_type_designated_icon;
                            performaceId2 = R.mipmap.ac_cm_introduction_type_performance_designate_icon2;
                            acCmIntroductionTypePerformanceLayout.setVisibility(View.VISIBLE);
                            typeSp = new SpannableString("通过咕咚手环记录日常计步数据");
                            ColoredUnderlineSpan underlineSpan1 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                            typeSp.setSpan(underlineSpan1, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            params.width = CUtil.dip2px(getContext(), 219);
                            params.height = CUtil.dip2px(getContext(), 36);
                            spannableString = new SpannableString("按照有效成绩多少进行排名");
                            ColoredUnderlineSpan underlineSpan2 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                            spannableString.setSpan(underlineSpan2, 2, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            performanceSp = new SpannableString("活动设定的时间段内成绩作为活动有效成绩");
                            ColoredUnderlineSpan underlineSpan3 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                            // Indexes 15 to 18 underline the last four characters of this
                            // nineteen-character text.
                            performanceSp.setSpan(underlineSpan3, 15, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            // Plain step matches keep the default step images, show the goal
                            // block, and leave the type text without an underline.
                            acCmIntroductionTypePerformanceLayout.setVisibility(View.GONE);
                            goalLayout.setVisibility(View.VISIBLE);
                            typeSp = new SpannableString("成员上传日常计步数据");
                            spannableString = new SpannableString("标准赛 根据运动步数多少排名");
                            ColoredUnderlineSpan underlineSpan1 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                            spannableString.setSpan(underlineSpan1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        break;
                    }
                    // Virtual-route matches hide the goal block and size img2 to 177 by 13; none
                    // of the three texts here gets an underline span.
                    case 1002:
                        goalLayout.setVisibility(View.GONE);
                        tyeImgId = R.mipmap.ac_cm_introduction_type_vr;
                        typeIconId = R.mipmap.ac_cm_introduction_type_step_icon;
                        performaceId = R.mipmap.ac_cm_introduction_type_performance_vr_icon;
                        performaceId2 = R.mipmap.ac_cm_introduction_type_performance_vr_icon2;
                        params.width = CUtil.dip2px(getContext(), 177);
                        params.height = CUtil.dip2px(getContext(), 13);
                        typeSp = new SpannableString("成员上传日常计步数据");
                        spannableString = new SpannableString("根据达到分站点和终点先后顺序排名");
                        performanceSp = new SpannableString("计步数据转换为地图中的虚拟路线距离");
                        break;
                    case 3: {
                        goalLayout.setVisibility(View.VISIBLE);
                        tyeImgId = R.mipmap.ac_cm_introduction_walk;
                        typeIconId = R.mipmap.ac_cm_introduction_type_gps_icon;
                        typeSp = new SpannableString("成员使用健走/跑步功能的健走模式完成运动");
                        ColoredUnderlineSpan underlineSpan1 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                        typeSp.setSpan(underlineSpan1, 4, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        acCmIntroductionTypePerformanceLayout.setVisibility(View.GONE);
                        spannableString = new SpannableString("标准赛 根据健走里程的多少排名");
                        ColoredUnderlineSpan underlineSpan2 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                        spannableString.setSpan(underlineSpan2, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        break;
                    }
                }
            } else if (!TextUtils.isEmpty(matchType.getCreate_url()) && matchType.getCreate_url().startsWith("https")) {
                // Other types that carry an https creation URL get web-created match texts. Types
                // without one get no branch: their type and rank texts are cleared by
                // setText(null) and the goal layout keeps its previous visibility.
                tyeImgId = R.mipmap.ac_cm_introduction_type_walk_step;
                typeIconId = R.mipmap.ac_cm_introduction_type_step_icon;
                performaceId = R.mipmap.ac_cm_introduction_type_performance_step_walk_icon;
                typeSp = new SpannableString("成员上传日常计步数据");
                goalLayout.setVisibility(View.GONE);
                spannableString = new SpannableString("按照活动期间成员达标情况排名");
                ColoredUnderlineSpan underlineSpan2 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                // Underlines indexes 9 to 13 of the rank text.
                spannableString.setSpan(underlineSpan2, 9, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                performanceSp = new SpannableString("每日完成一万步 (管理员可设置目标步数) 即为达标");
                ColoredUnderlineSpan underlineSpan3 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                performanceSp.setSpan(underlineSpan3, 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ColoredUnderlineSpan underlineSpan4 = new ColoredUnderlineSpan(ContextCompat.getColor(getContext(), R.color.club_base_app_blue_color));
                // The second span covers indexes 23 and 24, so the performance text gets two
                // separate underlined pieces.
                performanceSp.setSpan(underlineSpan4, 23, 25, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Only this branch hides img2; the reset near the top makes it visible again on
                // the next call.
                acCmIntroductionTypePerformanceImg2.setVisibility(View.GONE);
            }
            // Reassigning the params is what makes the width and height changes made above take
            // effect.
            acCmIntroductionTypePerformanceImg2.setLayoutParams(params);
            acCmIntroductionTypeHeadImg.setBackgroundResource(tyeImgId);
            acCmIntroductionTypePerformanceImg.setBackgroundResource(performaceId);
            acCmIntroductionTypePerformanceImg2.setBackgroundResource(performaceId2);
            acCmIntroductionTypeIconImg.setBackgroundResource(typeIconId);
            // typeSp and spannableString are still null here when no branch matched, which empties
            // those two text views.
            acCmIntroductionTypeTitleTv.setText(typeSp);
            // goalString is always set here, but the goal block is hidden for designated,
            // virtual-route and URL-based types.
            goalTv.setText(goalString);
            acCmIntroductionTypeDataImg2.setBackgroundResource(R.mipmap.ac_cm_introduction_type_data_icon2);
            acCmIntroductionTypeDataTv.setText(dataString);
            acCmIntroductionTypeRankTv.setText(spannableString);
            acCmIntroductionTypePerformanceTv.setText(performanceSp);
        }
    }

    /**
     * Screen height minus the action bar dimension, in pixels, computed in onViewCreated.
     */
    int offset = 0;
    /**
     * Holds the expansion state startAnim will request next; false at first, so the first tap
     * collapses the bar.
     */
    boolean isBack = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ac_cm_introduction_type_create_btn:
                create();
                break;
            case R.id.ac_cm_introduction_type_info_layout:
                startAnim();
                break;
        }
    }

    /**
     * Routes the four built-in codes inside the creation flow; any other type opens its https
     * creation URL in a web page or shows an upgrade toast. matchType must be non-null here, as it
     * is dereferenced at once.
     */
    private void create(){
        if (matchType.getType() == 0 || matchType.getType() == 3 || matchType.getType() == 2 || matchType.getType() == 1002) {
            switch (matchType.getType()) {
                case 0:
                    // Read before the VIP check but only used when the type is both VIP and
                    // designated; an empty or missing value means no stored band address.
                    String ble_mac = PreferenceAction.getPreference().getString("ble_mac");
                    // Only types that are both VIP and designated go to fragment index 3. A
                    // designated type that is not VIP still takes the else path to index 2, with
                    // designated stored as true.
                    if (matchType.isVip() && matchType.isDesignated()) {
                        if (! TextUtils.isEmpty(ble_mac)) {
                            setDesignated(matchType.isDesignated());
                            goDesignatedNextFragment(0, 0);
                        } else {
                            // Without a stored address nothing is written to param and the
                            // fragment index stays the same; the dialog's only button just
                            // dismisses it.
                            new AlertDialog.Builder(getActivity(), R.style.Alert_Dialog).setTitle("提示")
                                    .setMessage("当前活动仅对手环用户开放")
                                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(final DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                        }
                    } else {
                        setDesignated(matchType.isDesignated());
                        goNextFragment(0, 0);
                    }
                    break;
                case 2:
                    // GPS types are never designated; the false is written explicitly so a value
                    // left from an earlier pass does not remain in param.
                    setDesignated(false);
                    goNextFragment(2, 1);
                    break;
                case 1002:
                    // Virtual-route creation leaves the fragment flow entirely and hands the whole
                    // MatchType to the route list under the key "type".
                    Intent intent = new Intent(getActivity(), VirtualRouteListActivity.class);
                    intent.putExtra("type", matchType);
                    startActivity(intent);
                    break;
                case 3:
                    setDesignated(false);
                    goNextFragment(3, 1);
                    break;
            }
        } else {
            // Same https test as updateView, so a type that showed web-created texts is the one
            // that opens the web page here.
            if (!TextUtils.isEmpty(matchType.getCreate_url()) && matchType.getCreate_url().startsWith("https")) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", matchType.getName());
                intent.putExtra("url", matchType.getCreate_url());
                startActivity(intent);
            } else {
                ToastUtil.showToast("想要创建更多精彩的活动么，请升级至最新版本的企业咕咚", Toast.LENGTH_LONG);
            }
        }
    }

    AppBarLayout appBarLayout;

    public void startAnim() {
        // Passes the current flag and then flips it, so taps alternate between an animated
        // collapse and an animated expand, starting with collapse.
        appBarLayout.setExpanded(isBack, true);
        isBack = !isBack;
    }

    private View detailLayout;
    private View ruleLayout;

    /**
     * The data_type and data_use_type pairs used are (0,0) for steps, (2,1) for GPS and (3,1) for
     * walking. Both values are written before updateFragmentIndex(2), so the index change comes
     * last.
     */
    private void goNextFragment(int data_type, int data_use_type){
        activity.param.put("data_type", data_type);
        activity.param.put("data_use_type", data_use_type);
        activity.updateFragmentIndex(2);
    }
    /**
     * Same as goNextFragment but goes to index 3 and drops any daily_limit entry left in param by
     * an earlier pass through the flow.
     */
    private void goDesignatedNextFragment(int data_type, int data_use_type){
        activity.param.put("data_type", data_type);
        activity.param.put("data_use_type", data_use_type);
        activity.param.remove("daily_limit");
        activity.updateFragmentIndex(3);
    }
    /**
     * Writes the flag under "designated" into the same param map, overwriting any earlier value.
     */
    private void setDesignated(boolean designated) {
        activity.param.put("designated", designated);
    }
}
