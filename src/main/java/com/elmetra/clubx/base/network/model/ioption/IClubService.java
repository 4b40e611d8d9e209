/*
 * Retrofit declarations for club, member, department and admin endpoints, each returning an RxJava
 * Observable that performs its request when subscribed. Placeholders such as {club_id} are filled
 * from @Path arguments, and lists are paged with limit and offset query parameters. Several paths
 * are shared by overloads that differ only in which query parameters they send. Write calls take
 * typed request beans or maps as bodies, which the configured Retrofit converter turns into the
 * request payload.
 */
package com.elmetra.clubx.base.network.model.ioption;

import com.elmetra.clubx.base.entity.Avatar;
import com.elmetra.clubx.base.entity.ClubAdmins;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.Clubs;
import com.elmetra.clubx.base.entity.DepartmentBean;
import com.elmetra.clubx.base.entity.Departments;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.entity.Members;
import com.elmetra.clubx.base.entity.RoleBean;
import com.elmetra.clubx.base.rep.BaseRep;
import com.elmetra.clubx.base.rep.OKRep;
import com.elmetra.clubx.base.req.AddDeptReq;
import com.elmetra.clubx.base.req.AddMemberReq;
import com.elmetra.clubx.base.req.GetMembersInfoReq;
import com.elmetra.clubx.base.req.RemoveMember;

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
 * @ClassName: IClubService
 */
public interface IClubService {


    @GET("clubs/my")
    Observable<Clubs> getMyClubs();

    /**
     * This overload of the shared search path pages keyword results; for example, limit 20 with
     * offset 40 asks for items 41 to 60.
     */
    @GET("clubs/search")
    Observable<Clubs> clubSearch(
            @Query("keyword") String keyword,
            @Query("limit") int limit,
            @Query("offset") int offset
    );

    /**
     * Searches the same path by id alone, sending no keyword or paging parameters.
     */
    @GET("clubs/search")
    Observable<Clubs> clubSearch(
            @Query("id") int id
    );

    @GET("club/{club_id}")
    Observable<ClubBean> getClubById(@Path("club_id") int club_id);

    @POST("clubs")
    Observable<ClubBean> createClub(@Body ClubBean club);

    /**
     * Primitive int arguments are always sent, so department_id goes out even when the caller
     * passes 0. This overload leaves include_subdept unset.
     */
    @GET("club/{club_id}/members")
    Observable<Members> getMembers(@Path("club_id") int club_id,
                                   @Query("department_id") int department_id,
                                   @Query("limit") int limit,
                                   @Query("offset") int offset);

    /**
     * Same path as the overload above, with include_subdept added to the query string as true or
     * false.
     */
    @GET("club/{club_id}/members")
    Observable<Members> getMembers(@Path("club_id") int club_id,
                                   @Query("department_id") int department_id,
                                   @Query("include_subdept") boolean include_subdept,
                                   @Query("limit") int limit,
                                   @Query("offset") int offset);

    /**
     * Fetches several members in one request by posting the lookup criteria in a GetMembersInfoReq
     * body instead of as query parameters.
     */
    @POST("club/{club_id}/batch_get_members")
    Observable<Members> getMembersInfo(@Path("club_id") int clubId, @Body GetMembersInfoReq getMembersInfoReq);


    /**
     * club_id is a long here while the other club endpoints take an int. The string user id
     * becomes a path segment, which Retrofit URL-encodes.
     */
    @GET("club/{club_id}/members/{user_id}")
    Observable<MemberBean> getClubUserInfo(@Path("club_id") long club_id,
                                           @Path("user_id") String user_id);


    /**
     * Join details go in an untyped map body, and the reply is the generic BaseRep instead of
     * OKRep.
     */
    @POST("club/{club_id}/join")
    Observable<BaseRep> joinClub(@Path("club_id") int club_id,
                                 @Body HashMap<String, Object> data);

    @POST("club/{club_id}/leave")
    Observable<OKRep> leaveClub(@Path("club_id") int club_id);

    /**
     * Sends only the keyword, with no limit or offset.
     */
    @GET("club/{club_id}/search_members")
    Observable<Members> searchMember(@Path("club_id") int club_id,
                                     @Query("keyword") String keyword);

    @GET("club/{club_id}/search_members")
    Observable<Members> searchMember(@Path("club_id") int club_id,
                                     @Query("keyword") String keyword,
                                     @Query("limit") int limit,
                                     @Query("offset") int offset);

    /**
     * include_subdept is a String here, so the caller chooses its exact text, whereas the
     * member-list overload sends a boolean.
     */
    @GET("club/{club_id}/departments")
    Observable<Departments> getDepartmentsList(@Path("club_id") int club_id,
                                               @Query("department_id") int department_id,
                                               @Query("include_subdept") String include_subdept);

    @POST("club/{club_id}/members")
    Observable<OKRep> addMember(@Path("club_id") int club_id,
                                @Body AddMemberReq addMemberReq);

    /**
     * Multipart upload: the prepared MultipartBody.Part carries its own form name and content
     * type, and the reply comes back as an Avatar.
     */
    @Multipart
    @POST("club/{club_id}/icon")
    Observable<Avatar> updateAvatar(@Path("club_id") int club_id,
                                    @Part MultipartBody.Part file);

    /**
     * Club updates POST the whole ClubBean to the club path, whereas department and member updates
     * use PATCH.
     */
    @POST("club/{club_id}")
    Observable<ClubBean> updateClub(@Path("club_id") int club_id,
                                    @Body ClubBean club);

    @GET("club/{club_id}/departments/{department_id}")
    Observable<DepartmentBean> getDepartmentInfo(@Path("club_id") int club_id,
                                                 @Path("department_id") int department_id);

    @PATCH("club/{club_id}/departments/{department_id}")
    Observable<DepartmentBean> updateDepartment(@Path("club_id") int club_id,
                                                @Path("department_id") int department_id,
                                                @Body DepartmentBean departmentBean);

    /**
     * Deletion is keyed by both path ids and sends no body.
     */
    @DELETE("club/{club_id}/departments/{department_id}")
    Observable<OKRep> deleteDepartment(@Path("club_id") int club_id,
                                       @Path("department_id") int department_id);

    /**
     * Creation posts an AddDeptReq to the departments collection and returns the created
     * DepartmentBean.
     */
    @POST("club/{club_id}/departments")
    Observable<DepartmentBean> createDepartment(@Path("club_id") int club_id,
                                                @Body AddDeptReq addDeptReq);

    /**
     * The path names only the club, so the MemberBean body is the only place that identifies which
     * member to change.
     */
    @PATCH("club/{club_id}/members")
    Observable<MemberBean> updateMemberInfo(@Path("club_id") int club_id,
                                            @Body MemberBean memberBean);

    /**
     * 删除成员
     * @param club_id
     * @param removeMember
     * @return
     */
    @HTTP(method = "DELETE", path = "club/{club_id}/members", hasBody = true)
    Observable<BaseRep> removeMember(@Path("club_id") int club_id,
                                     @Body RemoveMember removeMember);

    /**
     * Role changes go to their own path with a RoleBean body.
     */
    @POST("club/{club_id}/members/role")
    Observable<OKRep> updateRole(@Path("club_id") int club_id,
                                 @Body RoleBean roleBean);

    /**
     * Admins are paged with limit and offset, like the member lists.
     */
    @GET("club/{club_id}/admins")
    Observable<ClubAdmins> getClubAdmins(@Path("club_id") int club_id, @Query("limit") int limit, @Query("offset") int offset);



}
