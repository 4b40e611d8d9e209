/*
 * Shows a virtual-route game on an AMap map. loadData chains server callbacks (game, then match if
 * absent, then the user's membership, then the team for team games), and each chain ends in
 * initPath. initPath clears the previous drawing and redraws the milestone markers, a polyline
 * colored per vertex, avatar or team-initial markers, and one of three bottom panels. The
 * callbacks fill the shared fields mVrGame, mVrGameMember, mVrGameTeam, teamType, isJoined and
 * isStarted before initPath reads them. Reloads happen on restart after the app left the
 * foreground and on match-update events, and marker clicks open site ranking, a point dialog or a
 * detail screen.
 */
package com.elmetra.clubx.biz.match.virtualroute;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.Polyline;
import com.amap.api.maps.model.PolylineOptions;
import com.elmetra.clubx.R;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.Match;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.entity.VRGame;
import com.elmetra.clubx.base.entity.VrGameMember;
import com.elmetra.clubx.base.entity.VrGameTeam;
import com.elmetra.clubx.base.entity.VrTemplatePointList;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.MatchModel;
import com.elmetra.clubx.base.network.model.VRModel;
import com.elmetra.clubx.base.rep.VrGameMembersMyRank;
import com.elmetra.clubx.base.rep.VrGameTeams;
import com.elmetra.clubx.biz.BaseActivity;
import com.elmetra.clubx.biz.match.TEAM_TYPE;
import com.elmetra.clubx.presenter.events.CEventBus;
import com.elmetra.clubx.presenter.events.MatchDeleteEvent;
import com.elmetra.clubx.presenter.events.MatchUpdateEvent;
import com.elmetra.clubx.util.CUtil;
import com.elmetra.clubx.util.FrescoDownload;
import com.elmetra.clubx.util.TimeUtil;
import com.elmetra.clubx.widget.AvatarView;
import com.elmetra.clubx.widget.VirtualRoutePointDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;

/**
 * The activity is its own click listener for the toolbar and bottom buttons wired in init, and its
 * own marker click listener registered in initMap.
 */
public class ShowVirtualPathActivity extends BaseActivity implements View.OnClickListener, AMap.OnMarkerClickListener {

    private MapView mMapView = null;
    private RelativeLayout toolbarLy;
    private AMap aMap;
    private TextView nameTv;
    private TextView nextTv;
    private TextView totalTitleTv;
    private TextView totalTv;
    private TextView passedTv;
    private TextView allTv;
    private VirtualRoutePointDialog pointDialog;

    /**
     * points and colos are parallel lists rebuilt by each initPath, with one coordinate and one
     * line color per milestone in route order.
     */
    private List<LatLng> points;
    private List<Integer> colos;
    /**
     * Each addPointMarker call replaces this with a fresh instance; the avatar and team markers
     * then reuse the last one and overwrite its position, zIndex, icon and anchor.
     */
    private MarkerOptions markerOptions;

    /**
     * Holds every marker added by this activity, so clearMap can remove all of them before a
     * redraw.
     */
    private List<Marker> markers = new ArrayList<>();
    private Polyline polyline;

    private VRGame mVrGame;
    private User user;
    private VrGameMember mVrGameMember;
    private VrGameTeam mVrGameTeam;
    private Match match;
    private int game_id;
    /**
     * Shared by loadData, getMemberInfo and getTeamInfo; showComplete creates its own VRModel for
     * the team rank request.
     */
    private VRModel vrModel;
    private boolean isJoined;
    private boolean isStarted;
    private int blueLineColor;
    private int grayLineColor;
    /**
     * Stays NONE until getMemberInfo finds the user joined; the non-personal branches elsewhere
     * therefore also cover NONE.
     */
    private TEAM_TYPE teamType = TEAM_TYPE.NONE;
    /**
     * Set only when the game loads successfully, so a failed load can be retried at once while a
     * successful one blocks reloads for 5 seconds.
     */
    private long lastLoadTimestamp;
    /**
     * Set by the avatar download callback when the avatar belongs to the logged-in user;
     * checkShowAllMarkers centers on it.
     */
    private Marker myPointMarker;
    // 避免重复显示 头像 需要一个列表来保存已添加了marker的userId
    private Set<String> showedUserIds = new HashSet<>();
    // 避免重复显示 头像 需要一个列表来保存已添加了marker的teamId
    private Set<Integer> showedTeamIds = new HashSet<>();

    /**
     * The game id is taken from the match URL, and the match itself travels in a nested Bundle
     * that init reads back, so no separate match fetch is needed.
     */
    public static void start(Context context, Match bean) {
        Intent intent = new Intent(context, ShowVirtualPathActivity.class);
        // Takes everything after the last '=', e.g. a URL ending in "id=42" gives 42; if there is
        // no '=' the whole URL is parsed, and any non-integer tail makes parseInt throw
        // NumberFormatException.
        int game_id = Integer.parseInt(bean.getUrl().substring(bean.getUrl().lastIndexOf("=") + 1,bean.getUrl().length()));
        intent.putExtra("game_id", game_id);
        Bundle bundle = new Bundle();
        bundle.putParcelable("bean", bean);
        intent.putExtra("bundle", bundle);
        context.startActivity(intent);
    }

    /**
     * Passes no match bundle, so match stays null and loadData fetches it with getMatchById after
     * the game arrives.
     */
    public static void start(Context context, int game_id) {
        Intent intent = new Intent(context, ShowVirtualPathActivity.class);
        intent.putExtra("game_id", game_id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasToolbar(false);
        // Registered before any load so MatchUpdateEvent and MatchDeleteEvent reach onUpdate and
        // onDelete; onDestroy unregisters it.
        CEventBus.register(this);
        setContentView(R.layout.activity_show_virtual_path);
        // init must run after setContentView because it looks up views, and loadData must run
        // after initMap because the callbacks end in initPath, which draws on aMap.
        init();

        initMap(savedInstanceState);
        hideActionBar();
        loadData();
    }

    private void init() {
        user = UserAction.getInstance().getCurrentUserInfo();
        vrModel = new VRModel();
        // Without the extra the id is 0, and that 0 is still sent to getVRMatchById.
        game_id = getIntent().getIntExtra("game_id", 0);

        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            match = bundle.getParcelable("bean");
        }
        blueLineColor = ContextCompat.getColor(this, R.color.club_base_app_blue_color);
        grayLineColor = ContextCompat.getColor(this, R.color.club_base_app_gray_color);
        toolbarLy = (RelativeLayout) findViewById(R.id.toolbar_ly);
        // The toolbar is padded by the status bar height because hideActionBar makes the status
        // bar translucent and the layout draws under it.
        toolbarLy.setPadding(0, CUtil.getStatusHeight(this), 0, 0);
        nameTv = (TextView) findViewById(R.id.name_tv);
        nextTv = (TextView) findViewById(R.id.next_station_count_tv);
        totalTitleTv = (TextView) findViewById(R.id.total_title_tv);
        totalTv = (TextView) findViewById(R.id.total_tv);
        passedTv = (TextView) findViewById(R.id.passed_tv);
        allTv = (TextView) findViewById(R.id.all_tv);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.info_tv).setOnClickListener(this);
        findViewById(R.id.site_btn).setOnClickListener(this);
        findViewById(R.id.rank_btn).setOnClickListener(this);
        findViewById(R.id.bottom_ly).setOnClickListener(this);
    }


    /**
     * Removes the route line and every marker of the previous draw (stations, start, finish and
     * avatars), so a reload draws the route afresh.
     */
    private void clearMap(){
        if (polyline != null) {
            polyline.remove();
        }
        for(Marker marker : markers) {
            if(!marker.isRemoved()) {
                marker.remove();
            }
        }
        markers.clear();
    }
    /**
     * Redraws the whole map from mVrGame and the member or team state, then fills the bottom panel
     * and fits the camera to the route.
     */
    private void initPath() {
        points = new ArrayList<>();
        colos = new ArrayList<>();
        boolean isArrived = false;
        int nextNum = 0;
        clearMap();
        // isArrived starts true only if the user joined and the member or team has a latest
        // milestone, and it flips to false once the loop passes that milestone.
        if (isJoined
                // 个人或团队至少有一个最近到达里程碑 先画蓝线
                && (mVrGameMember != null
                && mVrGameMember.getLatest_milestone() != null
                || mVrGameTeam != null
                && mVrGameTeam.getLatest_milestone() != null)) {
            isArrived = true;
        }
        for (int i = 0; i < mVrGame.getMilestones().size(); i++) {
            VrTemplatePointList point = mVrGame.getMilestones().get(i);

            // Trace with milestones A,B,C,D and latest milestone B: A and B get is_arrived true
            // and C and D false, and colos becomes blue, gray, gray, gray, because the color is
            // added after the flip at B.
            point.setIs_arrived(isArrived);
            points.add(new LatLng(Double.valueOf(point.getLatitude()), Double.valueOf(point.getLongitude())));
            addPointMarker(point);
            if (isJoined) {
                // 当前最近到达等于本次的 不再取蓝色，所以先设置为false
                if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                    // nextNum ends as the member's getNextNum value; showBottom treats 0 as
                    // finished.
                    mVrGameMember.updateNextNum(mVrGame);
                    mVrGameMember.updatePassedCount(mVrGame);
                    nextNum = mVrGameMember.getNextNum();
                    if (isArrived && point.getMilestone_id() == mVrGameMember.getLatest_milestone().getMilestone_id()) {
                        isArrived = false;
                    }
                } else if (teamType != TEAM_TYPE.PERSONAL_TYPE) {
                    mVrGameTeam.updateNextNum(mVrGame);
                    mVrGameTeam.updatePassedCount(mVrGame);
                    nextNum = mVrGameTeam.getNextNum();
                    if (isArrived && point.getMilestone_id() == mVrGameTeam.getLatest_milestone().getMilestone_id()) {
                        isArrived = false;
                    }
                }
            }
            // 里程点是蓝色 还是 灰色
            colos.add(isJoined
                    // 有最近达到名次的显示蓝色
                    && (mVrGameMember != null
                    && mVrGameMember.getLatest_milestone() != null
                    || mVrGameTeam != null
                    && mVrGameTeam.getLatest_milestone() != null)
                    && isArrived ?
                    blueLineColor : grayLineColor);
        }
        // showAvatar runs after all milestone markers exist. The block below places the user's own
        // marker at their current milestone only if showAvatar did not already place it.
        showAvatar();
        if (isJoined) {
            boolean showMe;
            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                // The id sets are filled synchronously in markePersonalPosition and
                // markeTeamPosition, before any avatar download finishes, so this check is
                // accurate right after showAvatar.
                showMe = showedUserIds.contains(mVrGameMember.getUser().getId());
            } else {
                showMe = showedTeamIds.contains(mVrGameTeam.getId());
            }
            if (!showMe) {
                int currentMilId;
                if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                    currentMilId = mVrGameMember.getCurrent_milestone() == null ? 0 : mVrGameMember.getCurrent_milestone().getMilestone_id();
                } else {
                    currentMilId = mVrGameTeam.getCurrent_milestone() == null ? 0 : mVrGameTeam.getCurrent_milestone().getMilestone_id();
                }
                // No fallback marker is placed when the current milestone is the finish, and none
                // is placed when no milestone id matches currentMilId, including the 0 used for no
                // current milestone.
                if (currentMilId != mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id()) {
                    for (int i = 0; i < mVrGame.getMilestones().size(); i++) {
                        VrTemplatePointList p = mVrGame.getMilestones().get(i);
                        if (p.getMilestone_id() == currentMilId) {
                            LatLng latLng = new LatLng(Double.parseDouble(p.getLatitude()), Double.parseDouble(p.getLongitude()));
                            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                                markePersonalPosition(latLng, 0, mVrGameMember.getUser());
                            } else {
                                markeTeamPosition(latLng, 0, mVrGameTeam);
                            }
                            break;
                        }
                    }
                }
            }
        }

        nameTv.setText(mVrGame.getTitle());
        showBottom(nextNum);

        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.setPoints(points);
        // zIndex 1 keeps the line below the avatar and team markers, which use zIndex 10.
        polylineOptions = polylineOptions.zIndex(1);
        // 根据设置的颜色值，绘制多彩色的线
        polyline = aMap.addPolyline(polylineOptions.width(22).colorValues(colos));

        for (LatLng latLng : points) {
            builder.include(latLng);
        }
        // Fits the camera to a bounds box around every milestone, with dp paddings converted to
        // pixels for the current screen density.
        CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(builder.build(),
                CUtil.dip2px(this, 50), CUtil.dip2px(this, 85),
                0, CUtil.dip2px(this, 20));

        aMap.moveCamera(cameraUpdate);
        // checkShowAllMarkers runs half a second later so that it reads the on-screen markers
        // after the camera move and not before.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkShowAllMarkers();
            }
        }, 500);
    }

    /**
     * Places one avatar (personal) or team-initial marker per user or team at the furthest station
     * it applies to; nothing is drawn when the user has not joined.
     */
    private void showAvatar() {
        // 每次显示之前，清空
        showedUserIds.clear();
        showedTeamIds.clear();
        if (isJoined) {
            // Before the start time, only the user's own avatar is shown, on the first milestone.
            if (!isStarted) {
                VrTemplatePointList point = mVrGame.getMilestones().get(0);
                LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
                if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                    markePersonalPosition(latLng, 0, mVrGameMember.getUser());
                } else {
                    markeTeamPosition(latLng, 0, mVrGameTeam);
                }
                return;
            } else {
                // 从终点往起点遍历，allArrived 表示下一站是否已全部到达
                boolean allArrived = false;
                // Walking from the finish backwards, and skipping ids already in the sets, means
                // each user or team ends up on the furthest station where it was placed.
                for (int i = mVrGame.getMilestones().size() - 1; i >= 0; i--) {
                    if (i != mVrGame.getMilestones().size() - 1) {
                        VrTemplatePointList nextPoint = mVrGame.getMilestones().get(i + 1);
                        int teamCount = teamType == TEAM_TYPE.PERSONAL_TYPE ? mVrGame.getMember_count() : mVrGame.getTeam_count();
                        // Example: with member_count 3 and the next station's passed_num 3, every
                        // member has moved past this station, so allArrived skips its avatar. For
                        // the last index allArrived keeps its initial false.
                        if (nextPoint.getPassed_num() >= teamCount) {
                            allArrived = true;
                        } else {
                            allArrived = false;
                        }
                    }

                    VrTemplatePointList point = mVrGame.getMilestones().get(i);
                    LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
                    // 终点 type=2
                    if (point.getMilestone_id() == mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id()) {
                        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                            markePersonalPosition(latLng, 2, point.getFirst_member() != null ? point.getFirst_member().getUser() : null);
                        } else {
                            markeTeamPosition(latLng, 2, point.getFirst_team());
                        }

                        // 下一站已全部到达时，本站不再显示头像
                    } else if (!allArrived) {
                        int currentMilId;
                        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                            if (mVrGameMember.getCurrent_milestone() == null) {
                                currentMilId = 0;
                            } else {
                                currentMilId = mVrGameMember.getCurrent_milestone().getMilestone_id();
                            }
                        } else {
                            if (mVrGameTeam.getCurrent_milestone() == null) {
                                currentMilId = 0;
                            } else {
                                currentMilId = mVrGameTeam.getCurrent_milestone().getMilestone_id();
                            }
                        }

                        // 如果现在到达里程碑等于循环里程碑 显示可在本里程碑头像
                        if (point.getMilestone_id() == currentMilId) {
                            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                                // 先显示本人头像
                                if (!showedUserIds.contains(mVrGameMember.getUser().getId())) {
                                    markePersonalPosition(latLng, 0, mVrGameMember.getUser());
                                } else {
                                    markePersonalPosition(latLng, 0, point.getLatest_member() != null ? point.getLatest_member().getUser() : null);
                                }
                            } else {
                                // 先显示本人头像
                                if (!showedTeamIds.contains(mVrGameTeam.getId())) {
                                    markeTeamPosition(latLng, 0, mVrGameTeam);
                                } else {
                                    markeTeamPosition(latLng, 0, point.getLatest_team());
                                }
                            }
                        } else {
                            // 其它站点显示最近到达者 type=1
                            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                                markePersonalPosition(latLng, 1, point.getLatest_member() != null ? point.getLatest_member().getUser() : null);
                            } else {
                                // For team games, a latest team whose latest milestone is the
                                // finish is not drawn here; at the finish only the first team has
                                // a marker.
                                if (point.getLatest_team() != null && point.getLatest_team().getLatest_milestone().getMilestone_id() !=
                                        mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id()) {
                                    markeTeamPosition(latLng, 1, point.getLatest_team());
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * The empty placeholder is always hidden first. Joined and started games show completion
     * (nextNum 0) or progress, and every other case shows the overview panel.
     */
    private void showBottom(int nextNum) {
        findViewById(R.id.empty_bottom_ly).setVisibility(View.GONE);
        if (isJoined && isStarted) {
            if (nextNum == 0) {
                showComplete();
            } else {
                showWorking(nextNum);
            }
        } else {
            showOB();
        }
    }

    /**
     * Shows one bottom panel and hides the other two. A ViewStub inflates only once, so a later
     * draw finds the panel by its inflated id and only switches visibility.
     */
    private void showPanel(int stubId, int panelId) {
        for (int id : new int[]{R.id.ob_ly, R.id.working_ly, R.id.complete_ly}) {
            View panel = findViewById(id);
            if (panel != null) {
                panel.setVisibility(id == panelId ? View.VISIBLE : View.GONE);
            }
        }
        // Requires each stub's inflated id to equal panelId; otherwise the panel is never found
        // and the second call looks up a stub that has already been replaced.
        if (findViewById(panelId) == null) {
            ((ViewStub) findViewById(stubId)).inflate();
        }
    }

    // 未参加或未开始时显示OB界面
    private void showOB() {
        showPanel(R.id.ob_vs, R.id.ob_ly);
        TextView totalTv = (TextView) findViewById(R.id.total_count_tv);
        TextView totalStepTv = (TextView) findViewById(R.id.total_step_tv);
        TextView totalKmTv = (TextView) findViewById(R.id.total_km_tv);
        // Shows the milestone count and the game's total_distance as raw numbers.
        totalTv.setText("" + mVrGame.getMilestones().size());
        totalStepTv.setText("" + mVrGame.getTotal_distance());
        // Meters are shown as kilometres with two decimals, e.g. 5000 gives "5.00".
        totalKmTv.setText("" + new DecimalFormat("0.00").format(mVrGame.getTotal_meters() / 1000f));
    }

    // 结束信息显示
    private void showComplete() {

        showPanel(R.id.complete_vs, R.id.complete_ly);
        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
            TextView championTv = (TextView) findViewById(R.id.champion_tv);
            TextView myTv = (TextView) findViewById(R.id.my_tv);
            TextView myRankTv = (TextView) findViewById(R.id.my_rank_tv);
            AvatarView championIv = (AvatarView) findViewById(R.id.champion_iv);
            AvatarView myIv = (AvatarView) findViewById(R.id.my_iv);
            findViewById(R.id.person_type_ly).setVisibility(View.VISIBLE);
            // The champion is the first member to reach the last milestone; the user's own name
            // and rank come from mVrGameMember.
            User championUser = mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getFirst_member().getUser();
            if (championUser != null) {
                championTv.setText(championUser.getName());
                championIv.setUser(championUser);
            }
            myTv.setText(mVrGameMember.getUser().getName());
            myRankTv.setText(getString(R.string.rank_str, mVrGameMember.getRank() + ""));
            myIv.setUser(mVrGameMember.getUser());
        } else {
            findViewById(R.id.team_type_ly).setVisibility(View.VISIBLE);
            final TextView championTv = (TextView) findViewById(R.id.team_champion_tv);
            TextView teamNameTv = (TextView) findViewById(R.id.team_my_tv);
            TextView teamRankTv = (TextView) findViewById(R.id.team_rank_tv);
            teamNameTv.setText(mVrGameTeam.getName());
            teamRankTv.setText(getString(R.string.rank_str, mVrGameTeam.getRank() + ""));
            // For team games the champion name arrives asynchronously: the first team in the rank
            // list for the finish milestone. On failure, or an empty list, the text stays
            // unchanged.
            new VRModel().getTeamsRank(mVrGame.getId(), 1, 0, mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id(), new DataCallback<VrGameTeams>() {
                @Override
                public void onSuccess(VrGameTeams vrGameTeams) {
                    super.onSuccess(vrGameTeams);
                    if (vrGameTeams.getTeams().size() > 0) {
                        championTv.setText(vrGameTeams.getTeams().get(0).getName());
                    }
                }

                @Override
                public void onFailure(Error error) {
                    super.onFailure(error);
                }
            });

        }
    }

    // 进行中界面
    private void showWorking(int nextNum) {
        showPanel(R.id.working_vs, R.id.working_ly);
        TextView nextNumTv = (TextView) findViewById(R.id.next_station_count_tv);
        TextView totalRankTv = (TextView) findViewById(R.id.taotal_tv);
        TextView progressTv = (TextView) findViewById(R.id.progress_tv);

        int rank;
        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
            rank = mVrGameMember.getRank();
        } else {
            rank = mVrGameTeam.getRank();
        }

        int totalStep;
        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
            totalStep = mVrGameMember.getTotal_data();
        } else {
            totalStep = mVrGameTeam.getAvg_data();
        }

        if (nextNum == 0) {
            findViewById(R.id.next_station_count_unit).setVisibility(View.GONE);
            nextNumTv.setText("已完成");
        } else {
            nextNumTv.setText(nextNum + "");
        }

        totalRankTv.setText(rank + "");
        // Example: 3456 of 10000 gives 34.56, rounded half-up to 34.6 and shown as "34.6%"; 12000
        // of 10000 gives 120.0, which is capped to "100%". A total_distance of 0 makes ratio
        // infinite or NaN, and new BigDecimal then throws NumberFormatException.
        double ratio = totalStep / Double.valueOf(mVrGame.getTotal_distance()) * 100;
        double f1 = new BigDecimal(ratio).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        String str = f1 + "";
        if (f1 >= 100) {
            str = "100";
        }
        progressTv.setText(str + "%");
    }

    /**
     * 不是所有站点都在屏幕内时，把镜头移到自己的位置或起点。
     */
    private void checkShowAllMarkers() {
        int count = 0;
        for (Marker marker : aMap.getMapScreenMarkers()) {
            // Only milestone markers carry a VrTemplatePointList object; avatar markers carry a
            // user id String or a team id Integer, so they are not counted.
            if (marker.getObject() != null && marker.getObject() instanceof VrTemplatePointList) {
                count++;
            }
        }
        // When every milestone is on screen, the bounds fit from initPath is kept.
        if (count == mVrGame.getMilestones().size()) {
            return;
        }
        LatLng centerLatlng = null;
        // A joined user is centered on their own avatar, but only if its download has already
        // produced myPointMarker; a user who has not joined is centered on the first milestone.
        if (isJoined) {
            if (myPointMarker != null) {
                centerLatlng = myPointMarker.getPosition();
            }
        } else {
            centerLatlng = new LatLng(Double.valueOf(mVrGame.getMilestones().get(0).getLatitude()), Double.valueOf(mVrGame.getMilestones().get(0).getLongitude()));
        }
        if (centerLatlng != null) {
            aMap.animateCamera(CameraUpdateFactory.newLatLng(centerLatlng));
        }

    }


    /**
     * Adds one milestone marker and tags it with the milestone, which onMarkerClick and
     * checkShowAllMarkers read back.
     */
    private void addPointMarker(VrTemplatePointList point) {
        markerOptions = new MarkerOptions();
        LatLng latLng = new LatLng(Double.parseDouble(point.getLatitude()), Double.parseDouble(point.getLongitude()));
// 起点icon
        if (point.getMilestone_id() == mVrGame.getMilestones().get(0).getMilestone_id()) {
            Marker marker = aMap.addMarker(markerOptions.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_vr_starting))
                    .anchor(0.5f, 0.5f));
            marker.setObject(point);
            markers.add(marker);
            // 终点icon
        } else if (point.getMilestone_id() == mVrGame.getMilestones().get(mVrGame.getMilestones().size() - 1).getMilestone_id()) {
            Marker marker = aMap.addMarker(markerOptions.position(latLng)
                    .icon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_vr_destination))
                    .anchor(0.5f, 0.5f));
            marker.setObject(point);
            markers.add(marker);
            // 已达、已通过、可达 icon
        } else {
            BitmapDescriptor bd;
            // For intermediate stations, is_arrived (set in initPath) takes priority, then any
            // passage by others (passed_num > 0), then the default icon.
            if (point.is_arrived()) {
                bd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_1);
            } else if (point.getPassed_num() > 0) {
                bd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_2);
            } else {
                bd = BitmapDescriptorFactory.fromResource(R.mipmap.ic_station_point_3);
            }
            Marker marker = aMap.addMarker(markerOptions.position(latLng)
                    .icon(bd)
                    .anchor(0.5f, 0.5f));
            marker.setObject(point);
            markers.add(marker);
        }
    }


    /**
     * @param bgType 0 当前所在站，1 其它站点，2 终点
     */
    private void markePersonalPosition(final LatLng latLng, final int bgType, final User user) {

        // 用户为空或头像已经显示过，不再添加
        if (user != null && !showedUserIds.contains(user.getId())) {
            try {
                // The id is recorded before the asynchronous download, so later checks in the same
                // draw already skip this user; a failed download leaves the id recorded and no
                // marker.
                showedUserIds.add(user.getId());
                FrescoDownload.download(Uri.parse(user.getAvatarUrl()), new FrescoDownload.FrescoBitmapCallback<Bitmap>() {
                    @Override
                    public void onSuccess(Uri uri, Bitmap result) {
                        Paint paint = new Paint();
                        //去锯齿
                        paint.setAntiAlias(true);

                        // Example: a 120x100 image gives a 120x120 canvas with a radius-60 circle;
                        // SRC_IN keeps the image's pixels only inside the circle, and the image is
                        // drawn unscaled from the top-left corner.
                        int wh = Math.max(result.getWidth(), result.getHeight());
                        Bitmap target = Bitmap.createBitmap(wh, wh, Bitmap.Config.ARGB_8888);
                        //创建正方形画布，边长取原图宽高的较大值，裁出圆形头像
                        Canvas canvas = new Canvas(target);
                        canvas.drawCircle(wh / 2, wh / 2, wh / 2, paint);

                        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                        canvas.drawBitmap(result, 0, 0, paint);
                        View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.marker_vr_position, null);
                        ImageView bgIv = (ImageView) view.findViewById(R.id.bg_iv);
                        bgIv.setImageResource(bgType == 0 ? R.mipmap.bg_vr_position0 : (bgType == 1 ? R.mipmap.bg_vr_position1 : R.mipmap.bg_vr_position2));
                        ImageView avatarView = (ImageView) view.findViewById(R.id.avatar_iv);
                        avatarView.setImageBitmap(target);
                        // zIndex 10 puts the marker above the route line, and the 1.2 vertical
                        // anchor lifts the bubble above the station point. The marker is tagged
                        // with the user id for onMarkerClick.
                        Marker marker = aMap.addMarker(markerOptions.position(latLng).zIndex(10)
                                .icon(BitmapDescriptorFactory.fromView(view))
                                .anchor(0.5f, 1.2f));
                        marker.setObject(user.getId());
                        markers.add(marker);
                        // Compared with the logged-in user's id, so the user's own avatar can be
                        // located by checkShowAllMarkers.
                        if (user.getId().equals(UserAction.getInstance().getUserId())) {
                            myPointMarker = marker;
                        }

                    }


                    // On failure or cancel no marker is added, and the user id stays in
                    // showedUserIds until the next showAvatar clears it.
                    @Override
                    public void onFailure(Uri uri, Throwable throwable) {

                    }

                    @Override
                    public void onCancel(Uri uri) {

                    }
                });
            } catch (Exception e) {
                // An exception raised while starting the download, for example while parsing the
                // avatar URL, is only printed; the id has already been added.
                e.printStackTrace();
            }
        }
    }

    /**
     * @param bgType 0 当前所在站，1 其它站点，2 终点
     */
    private void markeTeamPosition(final LatLng latLng, final int bgType, final VrGameTeam team) {
        // Unlike the personal variant this is synchronous: it skips null teams and team ids
        // already shown in this draw.
        if (team == null || showedTeamIds.contains(team.getId())) return;
        showedTeamIds.add(team.getId());
        View view = LayoutInflater.from(this).inflate(R.layout.marker_vr_position, null);
        ImageView bgIv = (ImageView) view.findViewById(R.id.bg_iv);
        bgIv.setImageResource(bgType == 0 ? R.mipmap.bg_vr_position0 : (bgType == 1 ? R.mipmap.bg_vr_position1 : R.mipmap.bg_vr_position2));
        TextView teamNameTv = (TextView) view.findViewById(R.id.team_tv);
        // The label is the first character of the team name; substring throws if the name is
        // empty.
        String name = team.getName().substring(0, 1);
        teamNameTv.setText(name);
        teamNameTv.setVisibility(View.VISIBLE);
        Marker marker = aMap.addMarker(markerOptions.position(latLng).zIndex(10)
                .icon(BitmapDescriptorFactory.fromView(view))
                .anchor(0.5f, 1.2f));
        // Tagged with the team id as an Integer, which onMarkerClick casts back for team games.
        marker.setObject(team.getId());
        markers.add(marker);
    }


    /**
     * MapView needs its own onCreate with the saved state before getMap returns a usable AMap; the
     * later lifecycle overrides forward the rest.
     */
    private void initMap(Bundle savedInstanceState) {
        mMapView = (MapView) findViewById(R.id.map);
        mMapView.onCreate(savedInstanceState);
        //获取地图对象
        aMap = mMapView.getMap();

        aMap.setRenderFps(60);
        aMap.setOnMarkerClickListener(this);
        UiSettings uiSettings = aMap.getUiSettings();
        //去除地图放大缩小按钮
        uiSettings.setZoomControlsEnabled(false);
        // Only the logo's bottom margin is changed, to -50.
        uiSettings.setLogoBottomMargin(-50);

    }


    private void hideActionBar() {
        // On API 19 and above the status bar is made translucent by OR-ing its flag into the
        // existing window flags, which is why init pads the toolbar.
        if (Build.VERSION.SDK_INT >= 19) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags = (WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | localLayoutParams.flags);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering here matches the register call in onCreate, so no event is delivered to a
        // destroyed activity.
        CEventBus.unregister(this);
// 销毁地图
        mMapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
// 重新绘制加载地图
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
// 暂停地图的绘制
        mMapView.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
// 保存地图当前的状态
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom_ly:
                goMyVrDetail();
                break;
            case R.id.back_btn:
                finish();
                break;
            case R.id.info_tv:
                if (mVrGame != null && match != null) {
                    Intent intent = new Intent(this, VRMatchViewActivity.class);
                    intent.putExtra("bean", match);
                    intent.putExtra("game", mVrGame);
                    // The request code 346 is checked again in onActivityResult, which replaces
                    // match with the edited one.
                    startActivityForResult(intent, 346);
                }
                break;
            case R.id.site_btn:
                Intent intent = new Intent(this, VirtualPathSiteActivity.class);
                intent.putExtra("game", mVrGame);
                intent.putExtra("team", mVrGameTeam);
                intent.putParcelableArrayListExtra("list", mVrGame.getMilestones());
                startActivity(intent);
                break;
            case R.id.rank_btn:
                if (mVrGame != null) {
                    // intent was declared in the site_btn case and stays in scope for the whole
                    // switch, so it is only reassigned here. Member or team may be null depending
                    // on the game type.
                    intent = new Intent(this, VRRankActivity.class);
                    intent.putExtra("game", mVrGame);
                    intent.putExtra("member", mVrGameMember);
                    intent.putExtra("team", mVrGameTeam);
                    startActivity(intent);
                }
                break;
        }
    }

    /**
     * Opens the user's own detail only after joining and once the game has started; otherwise a
     * bottom tap does nothing.
     */
    private void goMyVrDetail() {
        if (isJoined && isStarted) {
            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                goVrDetail(mVrGameMember.getUser().getId(), 0);
            } else {
                goVrDetail("", mVrGameTeam.getId());
            }
        }
    }

    /**
     * Personal games open detail by user id and all other types by team id; the unused argument is
     * passed as "" or 0 by callers.
     */
    private void goVrDetail(String userId, int teamId) {
        if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
            VRDetailActivity.start(this, mVrGame, userId, 0);
        } else {
            VRDetailActivity.start(this, mVrGame, teamId, 0);
        }
    }

    /**
     * Starts the load chain: game, then match if missing, then membership, then team for team
     * games, and initPath at the end. The loading dialog is closed at the end or on any failure.
     */
    private void loadData() {
        // lastLoadTimestamp starts at 0, so the first call always proceeds; later calls within
        // 5000 ms of the last successful load are ignored.
        if (System.currentTimeMillis()-lastLoadTimestamp < 5000) return;
        showLoadingDialog();
        vrModel.getVRMatchById(game_id, new DataCallback<VRGame>() {

            @Override
            public void onSuccess(VRGame vrGame) {
                super.onSuccess(vrGame);
                lastLoadTimestamp = System.currentTimeMillis();
                mVrGame = vrGame;
                // A match passed through start(Context, Match) skips the extra match request.
                if (match == null) {
                    getMatchById(mVrGame.getMatch_id());
                } else {
                    getMemberInfo();
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Also used by onUpdate; both paths continue into getMemberInfo, so a match refresh redraws
     * the map too.
     */
    private void getMatchById(int match_id) {
        new MatchModel(getLifeCycle()).getMatchInfo(match_id, new DataCallback<Match>() {
            @Override
            public void onSuccess(Match match) {
                super.onSuccess(match);
                ShowVirtualPathActivity.this.match = match;
                getMemberInfo();
            }

        @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    private void getMemberInfo() {
        // isStarted compares the current time with the game's RFC 3339 start time, once per load.
        isStarted = System.currentTimeMillis() >= TimeUtil.getlongTimeFromRFC3339(mVrGame.getStart_time());
        vrModel.getMemberInfo(mVrGame.getId(), user.getId(), 0, new DataCallback<VrGameMembersMyRank>() {
            @Override
            public void onSuccess(VrGameMembersMyRank myRank) {
                super.onSuccess(myRank);
                // The dialog closes here even for team games, so the following team request runs
                // without it.
                closeLoadingDialog();
                mVrGame.setJoined(myRank.isJoined());
                if (myRank.isJoined()) {
                    // This sets isJoined only when the user has joined; when not joined, initPath
                    // runs with the current isJoined and teamType values.
                    isJoined = myRank.isJoined();
                    findViewById(R.id.site_btn).setVisibility(isJoined ? View.VISIBLE : View.GONE);
                    mVrGameMember = myRank.getMember();
                    // The member's milestone state is adjusted against the game before initPath
                    // reads latest and current milestones.
                    mVrGameMember.updateLatestMilestoneIsStartTime(mVrGame);
                    teamType = TEAM_TYPE.getTEAM_TYPE(mVrGame.getTeam_type());
                    if (teamType != TEAM_TYPE.PERSONAL_TYPE) {
                        getTeamInfo();
                        return;
                    }
                }
                // Personal games and users who have not joined draw straight away; team games draw
                // from getTeamInfo once the team arrives.
                initPath();
            }

    @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }

    /**
     * Loads the user's team, adjusts its milestone state like the member's, then draws.
     */
    private void getTeamInfo() {
        vrModel.getMyTeamInfo(mVrGame.getId(), 0, new DataCallback<VrGameTeam>() {
            @Override
            public void onSuccess(VrGameTeam vrGameTeam) {
                super.onSuccess(vrGameTeam);
                closeLoadingDialog();
                mVrGameTeam = vrGameTeam;
                mVrGameTeam.updateLatestMilestoneIsStartTime(mVrGame);
                initPath();
            }

    @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                closeLoadingDialog();
            }
        });
    }


    /**
     * Closes the screen when a match-deletion event arrives.
     */
    @Subscribe
    public void onDelete(MatchDeleteEvent event) {
        finish();
    }

    /**
     * Milestone markers open the site ranking if they are marked arrived, or the point dialog
     * otherwise; avatar markers open the member's or team's detail.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {
        if (marker != null
                && marker.getObject() instanceof VrTemplatePointList) {
            VrTemplatePointList pointList = (VrTemplatePointList) marker.getObject();
            if (pointList.is_arrived()) {
                Intent intent = new Intent(this, VRSiteRankActivity.class);
                intent.putExtra("game", mVrGame);
                intent.putExtra("site", pointList);
                intent.putExtra("team", mVrGameTeam);
                startActivity(intent);
            } else {
                // The dialog is built once with isJoined as it is on the first tap, and is reused
                // for later taps.
                if (pointDialog == null) {
                    pointDialog = new VirtualRoutePointDialog(this, isJoined);
                }
                pointDialog.show(pointList);
            }
        } else {
            // Avatar markers hold a user id String in personal games and a team id Integer
            // otherwise, matching what markePersonalPosition and markeTeamPosition set.
            if (teamType == TEAM_TYPE.PERSONAL_TYPE) {
                goVrDetail(marker.getObject() + "", 0);
            } else {
                goVrDetail("", (Integer) marker.getObject());
            }
        }
        // Returning true tells AMap the click was handled.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == 346) {
            match = data.getParcelableExtra("new_match");
        }
    }

    /**
     * Starts true so that the first onRestart does not reload unless onStop has recorded that the
     * app left the foreground.
     */
    private boolean isCurrentRunningForeground = true;

    @Override
    protected void onRestart() {
        super.onRestart();
        // Reloads only when the app as a whole went to the background, not when returning from
        // another screen of this app; loadData's 5-second limit still applies.
        if(!isCurrentRunningForeground) {
            loadData();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Records whether this app's process is still foreground when the activity stops, for
        // onRestart to read.
        isCurrentRunningForeground = isRunningForeground();
    }

    /**
     * Uses the match carried by the event when there is one; otherwise it refetches by the game's
     * match id, which also reruns getMemberInfo and redraws.
     */
    @Subscribe
    public void onUpdate(MatchUpdateEvent event) {
        if (event.getMatch() != null) {
            match = event.getMatch();
        } else {
            getMatchById(mVrGame.getMatch_id());
        }
    }
    /**
     * Returns true only if a running process has this app's process name and foreground
     * importance.
     */
    private boolean isRunningForeground (){
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager.getRunningAppProcesses();
        // 枚举进程
        for (ActivityManager.RunningAppProcessInfo appProcessInfo : appProcessInfos) {
            if (appProcessInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                if (appProcessInfo.processName.equals(getApplicationInfo().processName)) {
                    return true;
                }
            }
        }
        return false;
    }
}
