/*
 * Drives the club manager's screens against a ClubServer set up for each test, with two users. One
 * is a member who joins as 韩梅梅; the other is the manager, who created the club and stays signed
 * in. clubJoinedByTheSignedInUser sets this up by swapping the stored user_token, and
 * awaitDepartment polls the server until the member sits in a named department. The tests add a
 * department and move the member into it through the screens, then list and search the members.
 * They also check that a member moved out of the root is counted once in the department's row.
 */
package com.elmetra.clubx.biz.club;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.TextView;

import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.req.AddDeptReq;
import com.elmetra.clubx.biz.base.ClubDeptSelectorActivity;
import com.elmetra.clubx.stubserver.ClubServer;
import com.elmetra.clubx.uicore.widget.listview.PtrRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manage the club: the manager sees a new member, adds a department and moves the member into
 * it; the server keeps the member there. The member list (成员列表) lists the club's members.
 */
@RunWith(RobolectricTestRunner.class)
public class ManageClubTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void addDepartmentAndMoveTheNewMemberIn() throws Exception {
        // The member signs in first. The helper then signs the manager in, so the screens below
        // run as the manager.
        User member = SignedIn.user(server, "13900000502", "secret2");
        ClubBean club = clubJoinedByTheSignedInUser("13900000501");

        ClubManagerActivity manager = Robolectric.buildActivity(ClubManagerActivity.class).setup().get();
        Screens.tap(manager, R.id.group_manager_layout);
        GroupManagerActivity group = Screens.next(manager, GroupManagerActivity.class);
        final RecyclerView groupList = (RecyclerView) group.findViewById(R.id.recycle_view);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.hasRow(groupList, "韩梅梅");
            }
        });

        Screens.tap(group, R.id.add_department);
        AddDepartmentActivity add = Screens.next(group, AddDepartmentActivity.class);
        ((EditText) add.findViewById(R.id.dept_name_et)).setText("研发部");
        Screens.tap(add, R.id.save_btn);
        // Saving goes to the server, and the add screen finishes once it answers. Only then can
        // Screens.back hand its result to the group screen.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return add.isFinishing();
            }
        });
        Screens.back(group, add);
        // The new department row shows up once the group screen has the add screen's result.
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.hasRow(groupList, "研发部");
            }
        });

        Screens.tap(group, R.id.add_member);
        MoveMemberActivity move = Screens.next(group, MoveMemberActivity.class);
        final RecyclerView moveList = (RecyclerView) move.findViewById(R.id.recycle_view);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.hasRow(moveList, "韩梅梅");
            }
        });
        // The member is selected through its select_ly view before move_to_btn opens the
        // department picker.
        Screens.tapRow(moveList, "韩梅梅", R.id.select_ly);
        Screens.tap(move, R.id.move_to_btn);
        ClubDeptSelectorActivity picker = Screens.next(move, ClubDeptSelectorActivity.class);
        final RecyclerView deptList = (RecyclerView) picker.findViewById(R.id.recycle_view);
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.hasRow(deptList, "研发部");
            }
        });
        // hasRow only finds the text; this also checks that the name's view was laid out with a
        // width above zero.
        assertTrue("the name is drawn", Screens.find(deptList, "研发部").getWidth() > 0);
        Screens.tapRow(deptList, "研发部", R.id.select_ly);
        Screens.tap(picker, R.id.selecte_submit);
        // Results go back innermost first. The picker's choice reaches the move screen, which must
        // then be finishing for the group screen to get its result.
        Screens.back(move, picker);
        Screens.back(group, move);

        // The move is checked on the server, not on screen.
        awaitDepartment(club.getId(), member.getId(), "研发部");
    }

    @Test
    public void memberListShowsTheMembers() throws Exception {
        SignedIn.user(server, "13900000512", "secret2");
        clubJoinedByTheSignedInUser("13900000511");

        ClubManagerActivity manager = Robolectric.buildActivity(ClubManagerActivity.class).setup().get();
        Screens.tap(manager, R.id.member_list_layout);
        MemberListActivity members = Screens.next(manager, MemberListActivity.class);
        // The member list sits inside a PtrRecyclerView, so rows are looked up in the RecyclerView
        // it wraps.
        final RecyclerView list = ((PtrRecyclerView) members.findViewById(R.id.recycle_view)).getRecyclerView();
        Screens.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return Screens.hasRow(list, "韩梅梅");
            }
        });
    }

    @Test
    public void clearingASecondSearchBringsBackAllMembers() throws Exception {
        SignedIn.user(server, "13900000532", "secret2");
        clubJoinedByTheSignedInUser("13900000531");

        ClubManagerActivity manager = Robolectric.buildActivity(ClubManagerActivity.class).setup().get();
        Screens.tap(manager, R.id.member_list_layout);
        MemberListActivity members = Screens.next(manager, MemberListActivity.class);
        final RecyclerView list = ((PtrRecyclerView) members.findViewById(R.id.recycle_view)).getRecyclerView();
        // Both members must be listed before searching: 韩梅梅, who joined, and user0531.
        Screens.until(() -> Screens.hasRow(list, "韩梅梅") && Screens.hasRow(list, "user0531"));
        MenuItem search = members.toolbar.getMenu().findItem(R.id.search);
        search.expandActionView();
        SearchView searchView = (SearchView) search.getActionView();

        // Each query is submitted. After the first, only 韩梅梅 is shown, yet the second must still
        // find user0531, so a search must not run only on the list the previous search cut down.
        searchView.setQuery("韩梅梅", true);
        Screens.until(() -> Screens.hasRow(list, "韩梅梅") && !Screens.hasRow(list, "user0531"));
        searchView.setQuery("user0531", true);
        Screens.until(() -> !Screens.hasRow(list, "韩梅梅") && Screens.hasRow(list, "user0531"));
        // Clearing the text without submitting must bring both rows back after two searches in a
        // row.
        searchView.setQuery("", false);
        Screens.until(() -> Screens.hasRow(list, "韩梅梅") && Screens.hasRow(list, "user0531"));
    }

    @Test
    public void memberMovedFromTheRootIntoADepartmentIsCountedOnce() throws Exception {
        User member = SignedIn.user(server, "13900000522", "secret2");
        ClubBean club = clubJoinedByTheSignedInUser("13900000521");
        // The department is made directly through ClubModel, since this test checks the count and
        // not the adding.
        AddDeptReq req = new AddDeptReq();
        req.setName("研发部");
        AtomicReference<DepartmentBean> added = new AtomicReference<>();
        new ClubModel().createDepartment(club.getId(), req, SignedIn.callback(added));
        SignedIn.await(added);

        // Kept as a controller so the root screen can be paused and resumed around the editor.
        ActivityController<GroupManagerActivity> root = Robolectric.buildActivity(GroupManagerActivity.class).setup();
        final RecyclerView groupList = (RecyclerView) root.get().findViewById(R.id.recycle_view);
        Screens.until(() -> Screens.hasRow(groupList, "韩梅梅"));
        // Tapping the member's row on the root group screen opens the member editor.
        Screens.tapRow(groupList, "韩梅梅", R.id.root_view);
        // the editor covers the root screen, as on a phone
        root.pause();
        MemberEditActivity edit = Screens.next(root.get(), MemberEditActivity.class);
        Screens.tap(edit, R.id.dept_ly);
        DeptAndMembersSelectorActivity picker = Screens.next(edit, DeptAndMembersSelectorActivity.class);
        final RecyclerView deptList = (RecyclerView) picker.findViewById(R.id.recycle_view);
        Screens.until(() -> Screens.hasRow(deptList, "研发部"));
        Screens.tapRow(deptList, "研发部", R.id.select_ly);
        // The picker confirms through its menu item rather than a button.
        shadowOf(picker).clickMenuItem(R.id.menu_confirm);
        Screens.back(edit, picker);
        awaitDepartment(club.getId(), member.getId(), "研发部");

        // The editor is finished here, and its result goes back to the root screen before that
        // screen resumes.
        edit.finish();
        Screens.back(root.get(), edit);
        root.resume();
        // After resume the member no longer appears at the root, and the department's row must
        // count them once: 1 人.
        Screens.until(() -> !Screens.hasRow(groupList, "韩梅梅"));
        // The name's parent view is taken as the row that holds person_count_tv.
        View row = (View) Screens.find(groupList, "研发部").getParent();
        assertEquals("1 人", ((TextView) row.findViewById(R.id.person_count_tv)).getText().toString());
    }

    /** Waits until the server has the member in the department of that name. */
    private static void awaitDepartment(int clubId, String memberId, String name) throws Exception {
        final AtomicReference<MemberBean> member = new AtomicReference<>();
        // Each round clears the reference before asking again, so the answer read is this round's
        // and not an older one.
        Screens.until(() -> {
            member.set(null);
            new ClubModel().getClubUserInfo(clubId, memberId, SignedIn.callback(member));
            return name.equals(SignedIn.await(member).getDepartment().getName());
        });
    }

    /**
     * The manager (signed in with that phone) creates a club that the user signed in until now
     * joins as 韩梅梅 (as JoinClubTest does through the screens); the manager stays signed in.
     */
    private ClubBean clubJoinedByTheSignedInUser(String managerPhone) throws Exception {
        // SignedIn.user replaces the stored user_token, so the member's token is saved before the
        // manager signs in.
        String memberToken = SPaction.getInstance().getString("user_token");
        SignedIn.user(server, managerPhone, "secret1");
        String managerToken = SPaction.getInstance().getString("user_token");
        // Made while the manager's token is stored, so the manager creates the club.
        ClubBean club = SignedIn.inClub(server, "晨跑团");
        // The member's token goes back for the join request, and the manager's goes back
        // afterwards, so the tests' screens act as the manager.
        SPaction.getInstance().save("user_token", memberToken);
        AtomicReference<BaseRep> joined = new AtomicReference<>();
        new ClubModel().joinClub(club.getId(), 0, "", "", "韩梅梅", "", SignedIn.callback(joined));
        SignedIn.await(joined);
        SPaction.getInstance().save("user_token", managerToken);
        return club;
    }
}
