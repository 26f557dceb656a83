package com.dalrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dalrovel.mobileClient.GameTestBase;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;
import com.dalrovel.stubs.SignInServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The sign-in screens as the game opens them, against the sign-in server stand-in. */
public class SignInTest extends GameTestBase {

    SignInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignInServer.start(SignInServer.PORT);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The screen the game opened last, built as the phone would start it. */
    <T extends Activity> ActivityController<T> opened(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    <T extends Activity> T reopen(Class<T> screen) {
        JXLSDKMgr.Login(activity);
        return opened(activity, screen).get();
    }

    void click(Activity screen, String id) {
        screen.findViewById(XlUtil.GetResourseIdByName(screen, "id", id)).performClick();
    }

    void type(Activity screen, String name, String password) {
        ((TextView) screen.findViewById(XlUtil.GetResourseIdByName(screen, "id", "x_account"))).setText(name);
        ((TextView) screen.findViewById(XlUtil.GetResourseIdByName(screen, "id", "x_password"))).setText(password);
    }

    void signsIn(Activity screen) throws Exception {
        takeLoginResult();
        waitFor(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(takeLoginResult());
    }

    void showsError(String status) throws Exception {
        waitFor(() -> dialog().isShowing() && !(dialog() instanceof android.app.ProgressDialog));
        assertEquals("|Sign-in failed. (" + status + ")", dialogText(dialog()));
    }

    String signInAsGuest() throws Exception {
        XlStartupActivity startup = activity == null ? opened(launchInitialized(), XlStartupActivity.class).get() : reopen(XlStartupActivity.class);
        click(startup, "x_guest");
        signsIn(startup);
        assertEquals(1, XlAccountAPI.GetLoginStatus());
        return XlAccountAPI.GetUserID();
    }

    /** Links the guest to an account, from the signed-in screen. */
    XlLoginedActivity link(String name, String password) throws Exception {
        XlLoginedActivity logined = reopen(XlLoginedActivity.class);
        click(logined, "x_LinkBtn");
        ActivityController<XlLinkActivity> linkScreen = opened(logined, XlLinkActivity.class);
        type(linkScreen.get(), name, password);
        click(linkScreen.get(), "x_link");
        signsIn(linkScreen.get());
        shadowOf(logined).receiveResult(linkScreen.getIntent(), Activity.RESULT_OK, null);
        return logined;
    }

    @Test
    public void signedInGuestStartsTheGameOrSeesTheError() throws Exception {
        String id = signInAsGuest();
        XlLoginedActivity logined = reopen(XlLoginedActivity.class);
        assertEquals("Guest ID: " + id, ((TextView) logined.findViewById(XlUtil.GetResourseIdByName(logined, "id", "x_logined_id"))).getText().toString());
        click(logined, "x_start_game");
        signsIn(logined);

        XlAccountAPI.SaveUserPassword("wrong");
        logined = reopen(XlLoginedActivity.class);
        click(logined, "x_start_game");
        showsError("2");
        server.stop();
        click(logined, "x_start_game");
        showsError("-1");
        assertFalse(logined.isFinishing());
    }

    @Test
    public void linkedGuestSignsInAsTheAccount() throws Exception {
        signInAsGuest();
        XlLoginedActivity logined = link("ann", "secret");
        assertTrue(logined.isFinishing());
        assertEquals(2, XlAccountAPI.GetLoginStatus());
        logined = reopen(XlLoginedActivity.class);
        assertEquals("Welcome, ann", ((TextView) logined.findViewById(XlUtil.GetResourseIdByName(logined, "id", "x_logined_id"))).getText().toString());
        assertEquals(View.GONE, logined.findViewById(XlUtil.GetResourseIdByName(logined, "id", "x_LinkBtn")).getVisibility());
    }

    @Test
    public void linkRefusesATakenName() throws Exception {
        signInAsGuest();
        link("ann", "secret");
        XlAccountAPI.Logout();
        signInAsGuest();
        XlLoginedActivity logined = reopen(XlLoginedActivity.class);
        click(logined, "x_LinkBtn");
        XlLinkActivity linkScreen = opened(logined, XlLinkActivity.class).get();
        type(linkScreen, "ann", "other");
        click(linkScreen, "x_link");
        showsError("3");
        assertEquals(1, XlAccountAPI.GetLoginStatus());
    }

    @Test
    public void logoutConfirmsForGuestAndAccountThenOpensStartup() throws Exception {
        signInAsGuest();
        XlLoginedActivity logined = reopen(XlLoginedActivity.class);
        click(logined, "x_logout");
        assertEquals("|" + logined.getString(com.meywood.aura2.sea.R.string.x_logout_id_note), dialogText(dialog()));
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(dialog().isShowing());
        assertEquals(1, XlAccountAPI.GetLoginStatus());

        XlAccountAPI.SetLoginStatus(2);
        click(logined, "x_logout");
        assertEquals("|" + logined.getString(com.meywood.aura2.sea.R.string.x_logout_confirm), dialogText(dialog()));
        clickOk();
        assertEquals(0, XlAccountAPI.GetLoginStatus());
        assertTrue(logined.isFinishing());
        opened(logined, XlStartupActivity.class);
    }

    @Test
    public void backOnTheSignInScreensAsksTheGameWhetherToQuit() throws Exception {
        signInAsGuest();
        XlLoginedActivity logined = reopen(XlLoginedActivity.class);
        logined.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(logined.isFinishing());
        assertEquals("Quit|Quit the game?", dialogText(dialog()));
        dialog().dismiss();

        logined = reopen(XlLoginedActivity.class);
        click(logined, "x_back");
        idle(0);
        assertTrue(logined.isFinishing());
        assertTrue(dialog().isShowing());
        dialog().dismiss();

        XlAccountAPI.Logout();
        XlStartupActivity startup = reopen(XlStartupActivity.class);
        startup.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(0);
        assertTrue(startup.isFinishing());
        assertTrue(dialog().isShowing());
    }

    @Test
    public void startupSignsInWithAccountNameAndPassword() throws Exception {
        signInAsGuest();
        link("bob", "pw1");
        XlAccountAPI.Logout();
        XlStartupActivity startup = reopen(XlStartupActivity.class);
        type(startup, "bob", "bad");
        click(startup, "x_login");
        showsError("2");
        type(startup, "bob", "pw1");
        click(startup, "x_login");
        signsIn(startup);
        assertEquals(2, XlAccountAPI.GetLoginStatus());
        assertEquals("bob", XlAccountAPI.GetUserName());
    }

    @Test
    public void lifecycleEventsReachTheGameButNotStopAfterLogout() throws Exception {
        signInAsGuest();
        List<Integer> events = new ArrayList<Integer>();
        XlAccountAPI.OnLifeCycleListener game = XlAccountAPI.m_Inst.m_OnLifeCycleListener;
        XlAccountAPI.m_Inst.setOnLifeCycleListener(code -> {
            events.add(code);
            game.onLifeCycle(code);
        });
        JXLSDKMgr.Login(activity);
        ActivityController<XlLoginedActivity> logined = opened(activity, XlLoginedActivity.class);
        logined.pause().stop();
        assertEquals(List.of(4, 5, 6), events);

        events.clear();
        JXLSDKMgr.Login(activity);
        logined = opened(activity, XlLoginedActivity.class);
        click(logined.get(), "x_logout");
        clickOk();
        logined.pause().stop();
        assertEquals(List.of(4, 5), events);
    }
}
