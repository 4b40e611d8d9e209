/*
 * Client-side API for clubs, departments and members. Each public method forwards its arguments to
 * one IClubService call and passes the resulting Observable to BaseModel.setSubscribe. Results and
 * normalized errors therefore reach the DataCallback on the main thread, and an offline device
 * fails immediately. A few methods shape the request first: joinClub builds a key-value map,
 * member operations wrap ids in request objects, updateMemberInfo copies fields out of a
 * MemberBean, and uploadAvatar builds a multipart file part. Overloads of clubSearch, getMembers
 * and searchMember select different service calls, with or without paging.
 */
package com.elmetra.clubx.model;

import com.elmetra.clubx.http.ServiceFactory;
import com.elmetra.clubx.model.bean.Admins;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.ClubBean;
import com.elmetra.clubx.model.bean.Clubs;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.Departments;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.model.bean.RoleBean;
import com.elmetra.clubx.model.ioption.IClubService;
import com.elmetra.clubx.model.request.AddDeptReq;
import com.elmetra.clubx.model.request.AddMemberReq;
import com.elmetra.clubx.model.request.GetMembersInfoReq;
import com.elmetra.clubx.model.request.RemoveMember;
import com.elmetra.clubx.model.request.UpdateMemberInfoReq;
import com.elmetra.clubx.model.response.BaseRep;
import com.elmetra.clubx.model.response.OKRep;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import rx.Observable;

public class ClubModel extends BaseModel {

    /**
     * Service proxy built once when the ClubModel is created; it is protected so subclasses can
     * issue calls beyond these wrappers.
     */
    protected IClubService iClubService = ServiceFactory.provideClientApi(IClubService.class);

    public void createClub(ClubBean club, DataCallback<ClubBean> dataCallback) {
        setSubscribe(iClubService.createClub(club), dataCallback);
    }

    public void getClubById(int club_id, DataCallback<ClubBean> dataCallback) {
        setSubscribe(iClubService.getClubById(club_id), dataCallback);
    }

    /**
     * The club's own id fills the path, so club must carry the id of the club to update.
     */
    public void updateClub(ClubBean club, DataCallback<ClubBean> dataCallback) {
        setSubscribe(iClubService.updateClub(club.getId(), club), dataCallback);
    }

    /**
     * include_subdept is passed as a string here, whereas the paged getMembers overload takes a
     * boolean.
     */
    public void getDepartmentList(int club_id, int department_id, String include_subdept, DataCallback<Departments> dataCallback) {
        setSubscribe(iClubService.getDepartmentsList(club_id,department_id,include_subdept), dataCallback);
    }

    public void createDepartment(int club_id,AddDeptReq department,DataCallback<DepartmentBean> dataCallback){
        setSubscribe(iClubService.createDepartment(club_id,department),dataCallback);
    }

    public void deleteDepartment(int club_id,int department_id,DataCallback<OKRep> dataCallback){
        setSubscribe(iClubService.deleteDepartment(club_id,department_id),dataCallback);
    }

    public void updateaDepartment(int club_id,int department_id,DepartmentBean department,DataCallback<DepartmentBean> dataCallback){
        setSubscribe(iClubService.updateDepartment(club_id,department_id,department),dataCallback);
    }

    /**
     * The fields go as one map keyed department_id, email, mobile, name and verify_code; null
     * arguments are put into the map as they are.
     */
    public void joinClub(int club_id,int department_id, String email, String mobile, String name, String verify_code, DataCallback<BaseRep> dataCallback){
        HashMap<String,Object> map = new HashMap<>();
        map.put("department_id",department_id);
        map.put("email",email);
        map.put("mobile",mobile);
        map.put("name",name);
        map.put("verify_code",verify_code);
        setSubscribe(iClubService.joinClub(club_id,map),dataCallback);
    }

    public void leaveClub(int club_id,DataCallback<OKRep> dataCallback){
        setSubscribe(iClubService.leaveClub(club_id),dataCallback);
    }

    /**
     * The member id travels in a RemoveMember body rather than in the path.
     */
    public void removeMember(int club_id,String member_id,DataCallback<BaseRep> dataCallback){
        RemoveMember removeMember = new RemoveMember(member_id);
        setSubscribe(iClubService.removeMember(club_id,removeMember),dataCallback);
    }

    /**
     * Adds the user user_id to the department dept_id, with both ids sent in an AddMemberReq body.
     */
    public void addMember(int club_id,int dept_id,String user_id,DataCallback<OKRep> dataCallback){
        AddMemberReq addMemberReq = new AddMemberReq();
        addMemberReq.department_id=dept_id;
        addMemberReq.user_id=user_id;
        setSubscribe(iClubService.addMember(club_id,addMemberReq),dataCallback);
    }

    /**
     * Sends seven fields copied from member: department id, email, mobile, name, role, state and
     * user id. Other MemberBean fields are not sent.
     */
    public void updateMemberInfo(int club_id,MemberBean member,DataCallback<MemberBean> dataCallback){
        UpdateMemberInfoReq req = new UpdateMemberInfoReq(member.getDepartment_id(),
                member.getEmail(),
                member.getMobile(),
                member.getName(),
                member.getRole(),
                member.isState(),member.getUser_id());
        setSubscribe(iClubService.updateMemberInfo(club_id,req),dataCallback);
    }

    public void updateRole(int club_id,RoleBean role,DataCallback<OKRep> dataCallback){
        setSubscribe(iClubService.updateRole(club_id,role),dataCallback);
    }

    /**
     * Looks a club up by id; the overload below searches by keyword with limit and offset paging.
     */
    public void clubSearch(int id, DataCallback<Clubs> dataCallback){
        setSubscribe(iClubService.clubSearch(id),dataCallback);
    }

    public void clubSearch(String keyword, int limit, int offset, DataCallback<Clubs> dataCallback){
        setSubscribe(iClubService.clubSearch(keyword,limit,offset),dataCallback);
    }

    public void getMyClubs(DataCallback<Clubs> dataCallback){
        setSubscribe(iClubService.getMyClubs(),dataCallback);
    }

    /**
     * The getMembers overloads differ only in filters: with a role, without one, or with
     * sub-department inclusion and paging.
     */
    public void getMembers(int club_id,int department_id,int role,DataCallback<Members> dataCallback){
        setSubscribe(iClubService.getMembers(club_id,department_id,role),dataCallback);
    }

    public void getMembers(int club_id,int department_id,DataCallback<Members> dataCallback){
        setSubscribe(iClubService.getMembers(club_id,department_id),dataCallback);
    }

    public void getAdmins(int club_id,DataCallback<Admins> dataCallback){
        setSubscribe(iClubService.getClubAdmins(club_id),dataCallback);
    }

    public void getMembers(int club_id, int department_id, boolean include_subdept, int limit, int offset, DataCallback<Members> dataCallback){
        setSubscribe(iClubService.getMembers(club_id,department_id,include_subdept,limit,offset),dataCallback);
    }

    /**
     * club_id is a long here, unlike the int ids elsewhere in this class.
     */
    public void getClubUserInfo(long club_id,String user_id, final DataCallback<MemberBean> callback) {
        setSubscribe(iClubService.getClubUserInfo(club_id, user_id), callback);
    }

    /**
     * The file at path is sent as the multipart field "icon" under its own file name. OkHttp reads
     * the file only when the request body is written.
     */
    public void uploadAvatar(int club_id,String path,DataCallback<Avatar> dataCallback){
        File file = new File(path);
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"),file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("icon", file.getName(), requestFile);
        // The raw Observable type lets the result bind to DataCallback<Avatar> without a
        // compile-time type check.
        Observable observable = iClubService.updateAvatar(club_id,body);

        setSubscribe(observable,dataCallback);
    }

    public void getDepartmentInfo(int club_id,int dept_id,DataCallback<DepartmentBean> dataCallback){
        setSubscribe(iClubService.getDepartmentInfo(club_id,dept_id),dataCallback);
    }

    /**
     * The searchMember overloads search without paging or with limit and offset.
     */
    public void searchMember(int club_id,String keyword,DataCallback<Members> dataCallback){
        setSubscribe(iClubService.searchMember(club_id,keyword),dataCallback);
    }

    public void searchMember(int club_id,String keyword,int limit,int offset,DataCallback<Members> dataCallback){
        setSubscribe(iClubService.searchMember(club_id,keyword,limit,offset),dataCallback);
    }

    /**
     * The user ids go in a GetMembersInfoReq body, so several members are fetched in one request.
     */
    public void getMembersInfo(int club_id,List<String> user_ids,DataCallback<Members> dataCallback){
        GetMembersInfoReq getMembersInfoReq = new GetMembersInfoReq(user_ids);
        setSubscribe(iClubService.getMembersInfo(club_id,getMembersInfoReq),dataCallback);
    }
}
