/*
 * Drives the change-password screen under Robolectric against a ClubServer that is built before
 * each test and stopped after it. A submission with the wrong old password must leave the screen
 * open, and a corrected one must finish it. A direct login with the new password must then
 * succeed.
 */
package com.elmetra.clubx.biz.common;

import static com.elmetra.clubx.biz.auth.Screens.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.EditText;

import com.elmetra.cauth.ElmetraAuth;
import com.elmetra.cauth.bean.LoginReq;
import com.elmetra.cauth.bean.LoginRet;
import com.elmetra.cauth.callback.LoginCallBack;
import com.elmetra.clubx.R;
import com.elmetra.clubx.SignedIn;
import com.elmetra.clubx.stubserver.ClubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Change password from the settings. A wrong old password is refused; the new password
 * then signs in.
 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest {
    /**
     * A new instance for each test, started in startServer and stopped in stopServer.
     */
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
    public void wrongOldPasswordRefusedThenChanged() throws Exception {
        // Signs the account in first, because setup() runs the activity's create and resume steps
        // at once.
        SignedIn.user(server, "13700000008", "secret8");
        final ChangePasswordActivity act = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        ((EditText) act.findViewById(R.id.old_pwd_et)).setText("wrong8");
        ((EditText) act.findViewById(R.id.new_pwd_et)).setText("newpass8");
        ((EditText) act.findViewById(R.id.confirm_pwd_et)).setText("newpass8");
        // The new and confirm fields agree, so the refusal checked next can only point at the old
        // password.
        act.findViewById(R.id.submit_btn).performClick();
        // Polls until the latest toast is the wrong-old-password text; the assertFalse after it
        // shows that a refusal keeps the screen open.
        until(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(act.isFinishing());

        ((EditText) act.findViewById(R.id.old_pwd_et)).setText("secret8");
        // Only the old field was corrected; the new and confirm fields still hold newpass8 from
        // the first attempt.
        act.findViewById(R.id.submit_btn).performClick();
        // Finishing the activity is the success signal here; no toast is checked.
        until(act::isFinishing);

        // Logs in through ElmetraAuth directly, not a screen, with the new password to prove the
        // change reached the server.
        LoginReq req = new LoginReq();
        req.account = "13700000008";
        req.password = "newpass8";
        final AtomicReference<LoginRet> ret = new AtomicReference<>();
        ElmetraAuth.getInstance().login(req, new LoginCallBack() {
            @Override
            public void onResponse(LoginRet r) {
                ret.set(r);
            }
        });
        // SignedIn.await waits until the callback fills ret; status ok means the new password was
        // accepted.
        assertEquals("ok", SignedIn.await(ret).status);
    }
}
