package com.elmetra.clubx;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.GetVeirfyRet;
import com.elmetra.cauth.bean.GetVerifyReq;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.RegistRet;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.clubx.base.database.action.PreferenceAction;
import com.elmetra.clubx.base.database.action.SPaction;
import com.elmetra.clubx.base.database.action.UserAction;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.entity.ClubBean;
import com.elmetra.clubx.base.entity.MemberBean;
import com.elmetra.clubx.base.network.model.AuthModel;
import com.elmetra.clubx.base.network.model.ClubModel;
import com.elmetra.clubx.base.network.model.UserModel;
import com.elmetra.clubx.base.req.UserClubIdReq;
import com.elmetra.clubx.dao.cache.ClubCache;
import com.elmetra.clubx.stubserver.ClubServer;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: a user signed up on the stand-in server and signed in on the app, stored the way
 * LoginPresenter stores a sign-in (token, expiry, user row, current_user_id).
 */
public final class SignedIn {

    private SignedIn() {
    }

    /** Signs up a new phone user through the sign-in SDK and signs the app in as that user. */
    public static User user(ClubServer server, String phone, String password) throws Exception {
        // The SMS code must be requested first: the server records it, and lastSmsCode reads it
        // back for the registration below.
        GetVerifyReq verify = new GetVerifyReq();
        verify.phoneStr = phone;
        verify.areaCode = "86";
        final AtomicReference<GetVeirfyRet> sent = new AtomicReference<>();
        ElmetraAuth.getInstance().getVerify(verify, new GetVerifyCallBack() {
            @Override
            public void onResponse(GetVeirfyRet ret) {
                sent.set(ret);
            }
        });
        // Waiting here ensures the code exists on the server before lastSmsCode is called.
        await(sent);
        RegistReq reg = new RegistReq();
        reg.phone = phone;
        reg.areaCode = "86";
        reg.password = password;
        reg.portrait = "";
        // The nick comes from the last four digits ("13912345678" gives "user5678"); a phone
        // shorter than four characters throws.
        reg.nick = "user" + phone.substring(phone.length() - 4);
        reg.verifyCode = server.lastSmsCode(phone);
        final AtomicReference<RegistRet> registered = new AtomicReference<>();
        ElmetraAuth.getInstance().regist(reg, new RegistCallBack() {
            @Override
            public void onResponse(RegistRet ret) {
                // regist answers more than once; only the answer carrying a description counts, so
                // await does not return early.
                if (ret.description != null) {
                    registered.set(ret);
                }
            }
        });
        // Only the presence of an answer is checked here, not its status; a refused registration
        // surfaces at the login step.
        await(registered);
        LoginReq login = new LoginReq();
        login.account = phone;
        login.password = password;
        final AtomicReference<LoginRet> signedIn = new AtomicReference<>();
        ElmetraAuth.getInstance().login(login, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                signedIn.set(ret);
            }
        });
        final AtomicReference<com.elmetra.clubx.base.rep.AuthRep> session = new AtomicReference<>();
        // The SDK access token from the awaited login is exchanged for a club session through
        // login4codoon.
        new AuthModel().login4codoon(await(signedIn).accessToken, callback(session));
        // The token and expiry go to SPaction, and the token also goes to ServiceFactory, so the
        // calls below and those made later in inClub are authenticated.
        SPaction.getInstance().save("user_expire", await(session).getExpire());
        SPaction.getInstance().save("user_token", session.get().getToken());
        ServiceFactory.setUser_token(session.get().getToken());
        final AtomicReference<User> self = new AtomicReference<>();
        // Must follow setUser_token above, since it reads the current user with that token.
        new UserModel().getCurrenetUserInfo(callback(self));
        User user = await(self);
        UserAction.getInstance().saveUser(user);
        // current_user_id is written into the preferences of that same user id.
        PreferenceAction.getInstance(user.getId()).save("current_user_id", user.getId());
        return user;
    }

    /**
     * Puts the signed-in user into a new club of that name through the club API (the user creates
     * it, so is its super manager) and makes it the current club the way the app does: user row,
     * ClubCache (clubs, manager) and UserAction's member info.
     */
    public static ClubBean inClub(ClubServer server, String clubName) throws Exception {
        // The name is used both as club name and organization name.
        ClubBean bean = new ClubBean();
        bean.setName(clubName);
        bean.setOrganization_name(clubName);
        final AtomicReference<ClubBean> club = new AtomicReference<>();
        new ClubModel().createClub(bean, callback(club));
        UserClubIdReq req = new UserClubIdReq();
        // The new club's id becomes the user's current club on the server; the answer is the
        // updated user row, saved locally below.
        req.setCurrent_club_id(await(club).getId());
        final AtomicReference<User> user = new AtomicReference<>();
        new UserModel().updateUserClub(req, callback(user));
        UserAction.getInstance().saveUser(await(user));
        // The cached club list is cleared before the new club is set as current.
        ClubCache.init().setMyClubs(null);
        ClubCache.init().setCurrentClub(club.get());
        final AtomicReference<MemberBean> member = new AtomicReference<>();
        // Needs both the club id and the user id from the two answers above, so it can only run
        // after both awaits.
        new ClubModel().getClubUserInfo(club.get().getId(), user.get().getId(), callback(member));
        ClubCache.init().setManager(await(member));
        UserAction.getInstance().setClubMemberInfo(member.get());
        return club.get();
    }

    /**
     * Success stores the value; any failure fails the test with the error's code and detail.
     */
    public static <T> DataCallback<T> callback(final AtomicReference<T> result) {
        return new DataCallback<T>() {
            @Override
            public void onSuccess(T value) {
                result.set(value);
            }

            @Override
            public void onFailure(Error error) {
                fail(error.getCode() + " " + error.getDetail());
            }
        };
    }

    /** Runs the main looper (where Retrofit and Rx deliver) until the answer is in. */
    public static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Deadline of 10 s; idle() runs tasks queued on the main looper, and the sleep gives the
        // network threads time to deliver.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A timeout and an answer of null look the same here: both fail with this message.
        assertNotNull("no answer from the stand-in server", ref.get());
        return ref.get();
    }
}
