/*
 * Runs a full phone sign-up against a fresh ClubServer that is started on a free port before each
 * test and stopped after it. The steps run in a fixed order, each waiting for its answer: request
 * an SMS code, register with the code read from the server, fail a login with a wrong password,
 * log in correctly, exchange the SDK access token for a club session through AuthModel, and read
 * the current user through UserModel with that session token. Each step depends on the one before
 * it; the user read at the end checks the stored phone, the name taken from the nick, and an
 * unfinished registration flag.
 */
package com.elmetra.clubx.base.network.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.R;
import com.elmetra.cauth.bean.GetVeirfyRet;
import com.elmetra.cauth.bean.GetVerifyReq;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.bean.RegistReq;
import com.elmetra.cauth.bean.RegistRet;
import com.elmetra.cauth.callback.GetVerifyCallBack;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.cauth.callback.RegistCallBack;
import com.elmetra.clubx.base.entity.Error;
import com.elmetra.clubx.base.entity.User;
import com.elmetra.clubx.base.network.ServiceFactory;
import com.elmetra.clubx.base.network.callback.DataCallback;
import com.elmetra.clubx.base.rep.AuthRep;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A new phone user signs up and in with the sign-in SDK (SMS code from the stand-in server), gets a
 * club session through AuthModel and reads user/self back through UserModel.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    private ClubServer server;

    @Before
    public void startServer() throws Exception {
        // start(0) picks a free port; each test gets a new server, so the fixed phone number below
        // starts unregistered.
        server = new ClubServer().start(0).useIt();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void newUserSignsUpSignsInAndReadsUserSelf() throws Exception {
        ElmetraAuth auth = ElmetraAuth.getInstance();
        String phone = "13912345678";

        GetVerifyReq verify = new GetVerifyReq();
        verify.phoneStr = phone;
        verify.areaCode = "86";
        final AtomicReference<GetVeirfyRet> sent = new AtomicReference<>();
        auth.getVerify(verify, new GetVerifyCallBack() {
            @Override
            public void onResponse(GetVeirfyRet ret) {
                sent.set(ret);
            }
        });
        // The SMS request must be answered with status "ok" before the code can be read from the
        // server.
        assertEquals("ok", await(sent).status);

        RegistReq reg = new RegistReq();
        reg.phone = phone;
        reg.areaCode = "86";
        reg.password = "secret1";
        reg.portrait = "";
        reg.nick = "club_tester";
        // Read only after the await above, when the server has recorded the code.
        reg.verifyCode = server.lastSmsCode(phone);
        final AtomicReference<RegistRet> registered = new AtomicReference<>();
        auth.regist(reg, new RegistCallBack() {
            @Override
            public void onResponse(RegistRet ret) {
                // RegistCore also answers once without a description after the nick check
                if (ret.description != null) {
                    registered.set(ret);
                }
            }
        });
        assertEquals("ok", await(registered).status);

        // A wrong password must give the SDK's own password-error string, taken from its R
        // resources.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.login_ret_password_error),
                await(login(phone, "wrong1")).description);
        // The correct password then succeeds, so the earlier failure did not block the account.
        LoginRet signedIn = await(login(phone, "secret1"));
        assertEquals("ok", signedIn.status);

        final AtomicReference<AuthRep> session = new AtomicReference<>();
        new AuthModel().login4codoon(signedIn.accessToken, new DataCallback<AuthRep>() {
            @Override
            public void onSuccess(AuthRep rep) {
                session.set(rep);
            }

            @Override
            public void onFailure(Error error) {
                fail(error.getCode() + " " + error.getDetail());
            }
        });
        // Without this token the current-user read below would be unauthenticated.
        ServiceFactory.setUser_token(await(session).getToken());

        final AtomicReference<User> self = new AtomicReference<>();
        new UserModel().getCurrenetUserInfo(new DataCallback<User>() {
            @Override
            public void onSuccess(User user) {
                self.set(user);
            }

            @Override
            public void onFailure(Error error) {
                fail(error.getCode() + " " + error.getDetail());
            }
        });
        User user = await(self);
        assertEquals(phone, user.getMobile());
        // The nick given at registration becomes the user's name; a freshly registered user has
        // register_finished false.
        assertEquals("club_tester", user.getName());
        assertFalse(user.isRegister_finished());
    }

    /**
     * Starts a login and returns its holder without waiting; the caller passes it to await.
     */
    private static AtomicReference<LoginRet> login(String account, String password) {
        LoginReq req = new LoginReq();
        req.account = account;
        req.password = password;
        final AtomicReference<LoginRet> result = new AtomicReference<>();
        ElmetraAuth.getInstance().login(req, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet ret) {
                result.set(ret);
            }
        });
        return result;
    }

    /** Runs the main looper (where Retrofit and Rx deliver) until the answer is in. */
    private static <T> T await(AtomicReference<T> ref) throws InterruptedException {
        // Same 10 s looper-pumping wait as SignedIn.await; a timeout fails with the message below.
        long end = System.currentTimeMillis() + 10000;
        while (ref.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertNotNull("no answer from the stand-in server", ref.get());
        return ref.get();
    }
}
