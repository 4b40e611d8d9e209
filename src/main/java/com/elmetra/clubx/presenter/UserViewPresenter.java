/*
 * Loads one member's profile for a view screen. It fetches the User by the view's member id, then
 * that user's member record in the view's club, then the member's daily rank for today. Only then
 * does it show member, rank and department together. One loading dialog spans the whole chain and
 * closes at its end or at the first failure. The view holds the member bean between steps, and
 * loadDeptInfo is a separate request that uses it.
 */
package com.elmetra.clubx.presenter;

import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.RankModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.network.model.enums.Period;
import com.elmetra.clubx.base.rep.RankMyRep;
import com.elmetra.clubx.presenter.iview.IUserViewView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserViewPresenter {
    private IUserViewView iUserViewView;
    private UserModel userModel;
    private ClubModel clubModel;
    private RankModel rankModel;

    public UserViewPresenter(IUserViewView iUserViewView) {
        this.iUserViewView = iUserViewView;
        userModel = new UserModel();
        clubModel = new ClubModel();
        rankModel = new RankModel();
    }

    public void getUserInfo(){
        iUserViewView.showLoadingDialog();
        userModel.getUserInfo(iUserViewView.getMemberId(),
                new DataCallback<User>() {
                    @Override
                    public void onSuccess(User response) {
                        // The dialog is left open here, because the chain continues into the
                        // member lookup.
                        getMemberInfo(response);
                    }

                    @Override
                    public void onFailure(Error error) {
                        super.onFailure(error);
                        iUserViewView.closeLoadingDialog();
                    }
                });
    }

    private void getMemberInfo(final User user) {
        int club_id = iUserViewView.getClubId();
        List<String> ids = new ArrayList<>();
        ids.add(user.getId());
        clubModel.getMembersInfo(club_id, ids, new DataCallback<Members>() {
            @Override
            public void onSuccess(Members response) {
                super.onSuccess(response);
                // An empty list means the user has no member record in this club: the view gets
                // noMember, the dialog closes, and no rank is requested. The members list itself
                // must not be null.
                if (response.members.size() == 0) {
                    iUserViewView.noMember(user);
                    iUserViewView.closeLoadingDialog();
                } else {
                    // Only the first entry is used; the request asked for a single user id.
                    MemberBean memberBean = response.members.get(0);
                    memberBean.setUser(user);
                    iUserViewView.setMemberBean(memberBean);
                    // getPersonRank reads the bean back from the view, so setMemberBean must come
                    // first.
                    getPersonRank();
                }
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iUserViewView.closeLoadingDialog();
            }
        });
    }

    public void getPersonRank(){
        final MemberBean memberBean = iUserViewView.getMemberBean();
        // Today's date in the device's default time zone, as eight digits for year, month and day,
        // with the daily period.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        // The club id comes from the member bean, while the member id comes from the view.
        rankModel.getRankPerson(iUserViewView.getMemberId(), memberBean.getClub_id(),
                Period.DAILY.getVal(), simpleDateFormat.format(new Date()), new DataCallback<RankMyRep>() {
            @Override
            public void onSuccess(RankMyRep response) {
                super.onSuccess(response);
                iUserViewView.showMemberInfo(memberBean);
                iUserViewView.refreshPersonRank(response);
                // The department passed on is whatever the member bean carries; loadDeptInfo can
                // fetch it separately.
                iUserViewView.refreshDeptInfo(memberBean.getDepartment());
                iUserViewView.closeLoadingDialog();
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                iUserViewView.closeLoadingDialog();
            }
        });
    }

    public void loadDeptInfo(){
        // No dialog is shown, and failure gets only DataCallback's default handling, so the view
        // hears nothing then.
        clubModel.getDepartmentInfo(iUserViewView.getClubId(),
                iUserViewView.getMemberBean().getDepartment_id(), new DataCallback<DepartmentBean>() {
            @Override
            public void onSuccess(DepartmentBean response) {
                super.onSuccess(response);
                iUserViewView.onDeptInfoLoaded(response);
            }
        });
    }
}
