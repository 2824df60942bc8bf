/*
 * Runs LoginActivity against the stub backend. A fresh start with no stored token shows the login
 * screen and starts nothing. The account-login button signs in the demo account, sets Const's
 * nickname and token, and opens HomeActivity, while a stopped backend gives a failure toast
 * instead. A stored valid token signs in without a tap, and an unknown token falls back to the
 * WeChat path, whose toast is checked. Tokens are written to the "login" shared preferences before
 * the activity is set up, so they are there when it starts.
 */
package com.jaltavan.quanz.mvp.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.jaltavan.quanz.Host;
import com.jaltavan.quanz.JobTest;
import com.jaltavan.quanz.R;
import com.jaltavan.quanz.mvp.system.constant.Const;
import com.jaltavan.quanz.mvp.view.home.HomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The start's jobs: the login screen, the demo account's login, the stored token and its fallback. */
public class LoginJobsTest extends JobTest {

    /**
     * commit() writes synchronously, so the token is stored before setup() runs onCreate.
     */
    private LoginActivity startWithToken(String token) {
        RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE)
                .edit().putString("token", token).commit();
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void freshStartShowsTheLoginScreenAndWaits() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Runs background work for 1.5 s with a condition that never holds. Any automatic sign-in
        // has time to start an activity before the asserts.
        Host.runUntil(1500, () -> false);
        assertTrue(Host.texts(login.getWindow().getDecorView()).contains("账号登录"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void accountLoginSignsInTheDemoAccountAndOpensHome() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.tv_account_login).performClick();
        // peek leaves the intent queued for the getNextStartedActivity call on the next line.
        assertTrue(Host.runUntil(10000, () -> shadowOf(login).peekNextStartedActivity() != null));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("演示用户", Const.nickname);
        assertFalse(Const.usertoken1.isEmpty());
    }

    @Test
    public void accountLoginWithoutNetworkSaysItFailed() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Stopped after setup and before the tap, so only the login request itself fails.
        backend.stop();
        login.findViewById(R.id.tv_account_login).performClick();
        assertTrue(Host.runUntil(10000, () -> "登录失败！".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void storedTokenSignsInWithoutATap() throws Exception {
        // Host.signIn returns the home activity reached with the demo token.
        Activity home = Host.signIn();
        assertTrue(home instanceof HomeActivity);
        assertEquals(Host.DEMO_TOKEN, Const.usertoken1);
        // HomeActivity stores the session's token again for the next start.
        assertEquals(Host.DEMO_TOKEN, LoginActivity.getAccessToken(home));
    }

    @Test
    public void wrongTokenFallsBackToTheWeChatLogin() throws Exception {
        LoginActivity login = startWithToken("no-such-token");
        // Waits for any toast to appear, then checks that it is the WeChat fallback's message and
        // that no activity was started.
        Host.runUntil(3000, () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
