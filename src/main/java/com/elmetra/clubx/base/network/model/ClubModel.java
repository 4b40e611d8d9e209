/*
 * Wraps the club (team) endpoints through IClubService: clubs, departments, membership, roles,
 * admin and member listings, member search, and logo upload. Each method gets an IClubService
 * proxy from ServiceFactory with the callback and passes the Observable to BaseModel.setSubscribe.
 * setSubscribe handles the offline check, threading and error mapping. Some methods first build
 * the request body: a map, a request object, or a multipart part. removeMember wraps the caller's
 * callback so the default DataCallback handling runs before the caller's own.
 */
package com.elmetra.clubx.base.network.model;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubAdmins;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.RoleBean;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.network.model.ioption.IClubService;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.AddDeptReq;
import com.elmetra.clubx.base.req.AddMemberReq;
import com.elmetra.clubx.base.req.GetMembersInfoReq;
import com.elmetra.clubx.base.req.RemoveMember;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class ClubModel extends BaseModel {
    public void createClub(ClubBean club, final DataCallback<ClubBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        // The callback receives the club as the server returns it after creation.
        setSubscribe(service.createClub(club), dataCallback);
    }

    public void getClubById(int team_id, final DataCallback<ClubBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getClubById(team_id), dataCallback);
    }

    public void updateClub(ClubBean club, final DataCallback<ClubBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        // The id in the path comes from the club object itself, so the bean must already carry the
        // id of an existing club.
        setSubscribe(service.updateClub(club.getId(), club), dataCallback);
    }

    public void getDepartmentList(int club_id, int department_id, String include_subdept, final DataCallback<Departments> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        // include_subdept is passed as a String, unlike the boolean used by the getMembers
        // overload.
        setSubscribe(service.getDepartmentsList(club_id, department_id, include_subdept), dataCallback);
    }

    public void createDepartment(int club_id, AddDeptReq department, final DataCallback<DepartmentBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.createDepartment(club_id, department), dataCallback);
    }

    public void deleteDepartment(int club_id, int department_id, final DataCallback<OKRep> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.deleteDepartment(club_id, department_id), dataCallback);
    }

    /**
     * Club id and department id both go to the service along with the department bean, which
     * receives the updated department.
     */
    public void updateaDepartment(int club_id, int department_id, DepartmentBean department, final DataCallback<DepartmentBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.updateDepartment(club_id, department_id, department), dataCallback);
    }

    public void joinClub(int club_id, int department_id, String email, String mobile, String name, String verify_code, final DataCallback<BaseRep> dataCallback) {
        // The map's values are typed Object so the int department_id and the string fields share
        // one map. Null arguments are kept as null values.
        HashMap<String, Object> map = new HashMap<>();
        map.put("department_id", department_id);
        map.put("email", email);
        map.put("mobile", mobile);
        map.put("name", name);
        map.put("verify_code", verify_code);

        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.joinClub(club_id, map), dataCallback);
    }

    public void leaveClub(int club_id, final DataCallback<OKRep> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.leaveClub(club_id), dataCallback);
    }

    public void removeMember(int club_id, String user_id, final DataCallback<BaseRep> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        // The wrapper calls DataCallback's own onFailure first, which shows a toast or sends an
        // account or network broadcast depending on the code, and only then forwards the Error to
        // the caller. super.onSuccess does nothing, so success is simply forwarded.
        setSubscribe(service.removeMember(club_id, new RemoveMember(user_id)), new DataCallback<BaseRep>() {
            @Override
            public void onSuccess(BaseRep baseRep) {
                super.onSuccess(baseRep);
                dataCallback.onSuccess(baseRep);
            }

            @Override
            public void onFailure(Error error) {
                super.onFailure(error);
                dataCallback.onFailure(error);
            }
        });
    }

    public void addMember(int club_id, int dept_id, String user_id, final DataCallback<OKRep> dataCallback) {
        // Only department_id and user_id are set on the request before it is sent for the given
        // club.
        AddMemberReq memberReq = new AddMemberReq();
        memberReq.department_id = dept_id;
        memberReq.user_id = user_id;
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.addMember(club_id, memberReq), dataCallback);
    }

    public void updateMemberInfo(int club_id, MemberBean member, final DataCallback<MemberBean> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.updateMemberInfo(club_id, member), dataCallback);
    }

    public void updateRole(int club_id, RoleBean role, final DataCallback<OKRep> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.updateRole(club_id, role), dataCallback);
    }

    /**
     * This overload looks clubs up by user id. The next one searches by name with paging.
     */
    public void clubSearch(int user_id, final DataCallback<Clubs> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.clubSearch(user_id), dataCallback);
    }

    /**
     * limit and offset are forwarded in that order for paging.
     */
    public void clubSearch(String name, int limit, int offset, final DataCallback<Clubs> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.clubSearch(name, limit, offset), dataCallback);
    }

    public void getMyClubs(final DataCallback<Clubs> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getMyClubs(), dataCallback);
    }

    /**
     * Admins are paged with limit and offset, the same way as members.
     */
    public void getAdmins(int club_id, int limit, int offset, final DataCallback<ClubAdmins> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getClubAdmins(club_id, limit, offset), dataCallback);
    }

    /**
     * The department's members, without the include_subdept flag that the next overload adds.
     */
    public void getMembers(int club_id, int dept_id, int limit, int offset, final DataCallback<Members> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getMembers(club_id, dept_id, limit, offset), dataCallback);
    }

    public void getMembers(int club_id, int dept_id, boolean include_subdept, int limit, int offset, final DataCallback<Members> dataCallback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getMembers(club_id, dept_id, include_subdept, limit, offset), dataCallback);
    }

    /**
     * team_id is a long here, while the other methods take an int club id.
     */
    public void getClubUserInfo(long team_id, String user_id, DataCallback<MemberBean> callback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, callback);
        setSubscribe(service.getClubUserInfo(team_id, user_id), callback);
    }

    /**
     * 上传球队logo
     * @param teamId
     * @param logoFile
     * @param callback
     */
    public void uploadAvatar(int teamId, String logoFile, final DataCallback<Avatar> callback){
        // The logo is read from a local path. RequestBody.create with a File sends the file's
        // contents when the request is written, so the file must still exist then.
        File file = new File(logoFile);
        RequestBody requestFile =
                RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body =
                MultipartBody.Part.createFormData("icon", file.getName(), requestFile);
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, callback);
        // The raw Observable type drops the type check between updateAvatar's result and the
        // Avatar callback.
        Observable observable = service.updateAvatar(teamId, body);

        setSubscribe(observable, callback);
    }

    public void getDepartmentInfo(int teamId , int deptId , DataCallback<DepartmentBean> dataCallback){
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, dataCallback);
        setSubscribe(service.getDepartmentInfo(teamId , deptId), dataCallback);
    }

    /**
     * Search without paging; the overload below adds limit and offset.
     */
    public void searchMember(final int club_id, final String keyword, final DataCallback<Members> callback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, callback);
        setSubscribe(service.searchMember(club_id, keyword), callback);
    }

    public void searchMember(final int club_id, final String keyword, final int limit, final int offset, final DataCallback<Members> callback) {
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, callback);
        setSubscribe(service.searchMember(club_id, keyword, limit, offset), callback);
    }

    public void getMembersInfo(final int club_id, List<String> user_ids, final DataCallback<Members> callback) {
        // The list of user ids is wrapped in a request object so it is sent as one body.
        GetMembersInfoReq req = new GetMembersInfoReq(user_ids);
        IClubService service = ServiceFactory.provideClientApi(IClubService.class, callback);
        setSubscribe(service.getMembersInfo(club_id, req), callback);
    }
}
