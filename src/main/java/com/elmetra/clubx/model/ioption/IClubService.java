/*
 * Declares the Retrofit endpoints for clubs: listing and searching clubs, joining, leaving,
 * creating and updating them, and managing their admins, departments and members. Each method
 * returns an RxJava Observable, so no request is sent until something subscribes. Paths are
 * relative to the Retrofit base URL, with {club_id}, {department_id} and {user_id} filled from the
 * @Path arguments. Overloads share a URL and differ only in which query parameters they send.
 */
package com.elmetra.clubx.model.ioption;

import com.elmetra.clubx.model.bean.Admins;
import com.elmetra.clubx.model.bean.Avatar;
import com.elmetra.clubx.model.bean.ClubBean;
import com.elmetra.clubx.model.bean.Clubs;
import com.elmetra.clubx.model.bean.DepartmentBean;
import com.elmetra.clubx.model.bean.Departments;
import com.elmetra.clubx.model.bean.MemberBean;
import com.elmetra.clubx.model.bean.Members;
import com.elmetra.clubx.model.bean.RoleBean;
import com.elmetra.clubx.model.request.AddDeptReq;
import com.elmetra.clubx.model.request.AddMemberReq;
import com.elmetra.clubx.model.request.GetMembersInfoReq;
import com.elmetra.clubx.model.request.RemoveMember;
import com.elmetra.clubx.model.request.UpdateMemberInfoReq;
import com.elmetra.clubx.model.response.BaseRep;
import com.elmetra.clubx.model.response.OKRep;

import java.util.HashMap;

import okhttp3.MultipartBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Club相关
 */
public interface IClubService {

    /**
     * Returns the same Clubs wrapper type that clubSearch returns.
     */
    @GET("clubs/my")
    Observable<Clubs> getMyClubs();

    /**
     * Paged keyword search; limit and offset are primitive ints, so they are sent on every call.
     */
    @GET("clubs/search")
    Observable<Clubs> clubSearch(@Query("keyword") String keyword, @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Same search URL, but looks a club up by its numeric id instead of a keyword.
     */
    @GET("clubs/search")
    Observable<Clubs> clubSearch(@Query("id") int id);

    /**
     * The map is serialized as the JSON body, so its keys become the body's field names.
     */
    @POST("club/{club_id}/join")
    Observable<BaseRep> joinClub(@Path("club_id") int clubId, @Body HashMap<String, Object> name);

    /**
     * Reads one club from the same URL that updateClub posts to.
     */
    @GET("club/{club_id}")
    Observable<ClubBean> getClubById(@Path("club_id") int clubId);

    /**
     * 创建club
     */
    @POST("clubs")
    Observable<ClubBean> createClub(@Body ClubBean clubBean);

    /**
     * 更新club
     */
    @POST("club/{club_id}")
    Observable<ClubBean> updateClub(@Path("club_id") int clubId, @Body ClubBean clubBean);

    @GET("club/{club_id}/admins")
    Observable<Admins> getClubAdmins(@Path("club_id") int clubId);

    /**
     * A POST with no body; the club id in the path is the only argument this call sends.
     */
    @POST("club/{club_id}/leave")
    Observable<OKRep> leaveClub(@Path("club_id") int clubId);

    /**
     * Sends the caller's MultipartBody.Part as a multipart request, so the part's name and headers
     * come from how the caller built it.
     */
    @Multipart
    @POST("club/{club_id}/icon")
    Observable<Avatar> updateAvatar(@Path("club_id") int clubId, @Part("") MultipartBody.Part file);

    /**
     * Sends only the keyword; the overload below adds limit and offset for paging.
     */
    @GET("club/{club_id}/search_members")
    Observable<Members> searchMember(@Path("club_id") int clubId, @Query("keyword") String keyword);

    @GET("club/{club_id}/search_members")
    Observable<Members> searchMember(@Path("club_id") int clubId, @Query("keyword") String keyword,
                                     @Query("limit") int limit, @Query("offset") int offset);

    /**
     * Changes member roles in one request described by the RoleBean body.
     */
    @POST("club/{club_id}/members/role")
    Observable<OKRep> updateRole(@Path("club_id") int clubId, @Body RoleBean args);

    @POST("club/{club_id}/departments")
    Observable<DepartmentBean> createDepartment(@Path("club_id") int clubId, @Body AddDeptReq args);

    @GET("club/{club_id}/departments/{department_id}")
    Observable<DepartmentBean> getDepartmentInfo(@Path("club_id") int clubId, @Path("department_id") int deptId);

    /**
     * includeSubDept is a String here, so passing null drops that parameter from the query, while
     * deptId, a primitive int, is sent every time.
     */
    @GET("club/{club_id}/departments")
    Observable<Departments> getDepartmentsList(@Path("club_id") int clubId,
                                               @Query("department_id") int deptId,
                                               @Query("include_subdept") String includeSubDept);

    /**
     * 获取成员列表
     */
    @GET("club/{club_id}/members")
    Observable<Members> getMembers(@Path("club_id") int clubId, @Query("department_id") int deptId);

    /**
     * 获取成员列表
     */
    @GET("club/{club_id}/members")
    Observable<Members> getMembers(@Path("club_id") int clubId,
                                   @Query("department_id") int deptId,
                                   @Query("role") int role);

    /**
     * 获取成员列表（分页）
     */
    @GET("club/{club_id}/members")
    Observable<Members> getMembers(@Path("club_id") int clubId,
                                   @Query("department_id") int deptId,
                                   @Query("include_subdept") boolean includeSubDept,
                                   @Query("limit") int limit,
                                   @Query("offset") int offset);

    /**
     * Unlike the other club calls, the club id here is a long and the user id a String, the same
     * type User.getId returns.
     */
    @GET("club/{club_id}/members/{user_id}")
    Observable<MemberBean> getClubUserInfo(@Path("club_id") long club_id, @Path("user_id") String userId);


    /**
     * 批量获取用户信息
     *
     * @param clubId 俱乐部id
     */
    @POST("club/{club_id}/batch_get_members")
    Observable<Members> getMembersInfo(@Path("club_id") int clubId, @Body GetMembersInfoReq body);

    /**
     * Deletes the department addressed by club and department id; the reply is only an OKRep.
     */
    @DELETE("club/{club_id}/departments/{department_id}")
    Observable<OKRep> deleteDepartment(@Path("club_id") int clubId, @Path("department_id") int departmentId);


    /**
     * 移除用户
     */
    @HTTP(method = "DELETE", path = "club/{club_id}/members", hasBody = true)
    Observable<BaseRep> removeMember(@Path("club_id") int clubId, @Body RemoveMember args);

    /**
     * 添加成员
     */
    @POST("club/{club_id}/members")
    Observable<OKRep> addMember(@Path("club_id") int clubId, @Body AddMemberReq args);

    /**
     * 编辑成员
     */
    @PATCH("club/{club_id}/members")
    Observable<MemberBean> updateMemberInfo(@Path("club_id") int clubId, @Body UpdateMemberInfoReq args);

    /**
     * Patches the same URL that getDepartmentInfo reads and deleteDepartment removes, with the
     * whole DepartmentBean as the body.
     */
    @PATCH("club/{club_id}/departments/{department_id}")
    Observable<DepartmentBean> updateDepartment(@Path("club_id") int clubId, @Path("department_id") int departmentId, @Body DepartmentBean args);

}
