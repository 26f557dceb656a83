/*
 * Base class for the app tests under Robolectric: it resets static state, launches the game
 * activity and offers helpers for the looper, dialogs and private fields. resetGame runs before
 * each test and clears the static flags of GAMENativeActivity and GAMELib and the recorded engine
 * calls, because a new activity does not reset static fields. The launch helpers build on each
 * other: launch only creates the activity, launchThroughPermissions also answers each permission
 * request in order, and launchInitialized then idles so the network check and initialization can
 * run. Most app work is posted to the main looper, so tests advance it with idle or waitFor before
 * they assert.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dalrovel.stubs.ShadowGAMELib;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Launches the game as the phone does, with the engine stand-in recording its calls. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    /**
     * The order matters: answerPermission expects the flow to request these one at a time in
     * exactly this order.
     */
    protected static final String[] PERMISSIONS = {
        Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO };

    protected Application app;
    protected ActivityController<GAMENativeActivity> controller;
    protected GAMENativeActivity activity;

    @Before
    public void resetGame() {
        app = RuntimeEnvironment.getApplication();
        // Adds an external storage directory so paths on external storage resolve during tests.
        ShadowEnvironment.addExternalDir("sdcard");
        GAMENativeActivity.m_bCreated = false;
        GAMENativeActivity.m_bIsNetworkOk = false;
        GAMENativeActivity.m_bReCheckNetwork = false;
        GAMENativeActivity.m_bIsPermissionOk = false;
        GAMENativeActivity.m_bIsNecessaryPermissionOk = false;
        GAMENativeActivity.m_bIsPermissionExplain = false;
        GAMENativeActivity.m_nNecessaryPermissionTotal = 0;
        GAMENativeActivity.m_nNecessaryPermissionCount = 0;
        GAMENativeActivity.m_bInitialize = false;
        GAMENativeActivity.m_ProgressDialog = null;
        GAMELib.m_kInputMethodManager = null;
        ShadowGAMELib.CALLS.clear();
        // Wi-Fi is the default network, so the network check passes without a dialog unless a test
        // calls setNetwork before launching.
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
    }

    /** Connects Wi-Fi, or mobile data of the given subtype, or nothing for type -1. */
    protected void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Both types get network info each time; only the one equal to type is connected and
        // carries the subtype, so type -1 leaves both disconnected.
        for (int t : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
            boolean on = t == type;
            shadowOf(cm).setNetworkInfo(t, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, t, on ? subtype : 0, true, on));
        }
    }

    protected GAMENativeActivity launch(Intent intent) {
        // setup drives the activity through create, start and resume; idle(0) then runs what those
        // steps posted.
        controller = Robolectric.buildActivity(GAMENativeActivity.class, intent).setup();
        activity = controller.get();
        idle(0);
        return activity;
    }

    /** Grants every permission as it is asked for; the flow then checks the network. */
    protected GAMENativeActivity launchThroughPermissions(Intent intent) {
        // Granting at package level does not stop the flow from requesting; each request is still
        // answered in PERMISSIONS order.
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(intent);
        for (int i = 0; i < PERMISSIONS.length; i++) {
            answerPermission(PERMISSIONS[i], true);
        }
        return activity;
    }

    /** Runs the start-up flow up to the sign-in screen. */
    protected GAMENativeActivity launchInitialized() {
        launchThroughPermissions(null);
        idle(300);
        return activity;
    }

    /** Checks that the flow asks for permission next, and answers. */
    protected void answerPermission(String permission, boolean granted) {
        // Idling 200 ms lets a delayed request be posted; the result code is 0 for granted and -1
        // for denied, the values of PackageManager's grant constants.
        idle(200);
        org.junit.Assert.assertEquals(permission, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(GAMENativeActivity.REQUEST_ID_MULTIPLE_PERMISSIONS, new String[] { permission },
                new int[] { granted ? 0 : -1 });
        idle(0);
    }

    protected static void idle(long millis) {
        // idleFor advances the clock and runs delayed messages that come due; the following idle
        // runs anything they posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds, for real background work. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 10 ms real sleep plus 10 ms of looper time, about five seconds, give
        // background threads time to post their results; the final check fails the test if the
        // condition still does not hold.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle(10);
        }
        org.junit.Assert.assertTrue("condition not met in time", condition.getAsBoolean());
    }

    protected static AlertDialog dialog() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    protected static String dialogText(AlertDialog dialog) {
        // Joins title and message with a bar, the form all dialog assertions compare against.
        return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
    }

    protected static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        idle(0);
    }

    protected static void clickOk() {
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
    }

    protected boolean takeLoginResult() {
        // Reads and clears the flag, so each call reports only results that arrived after the
        // previous one.
        boolean reported = activity.m_bLoginResult;
        activity.m_bLoginResult = false;
        return reported;
    }

    /** A private field of the app, for state that nothing else shows. */
    protected static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField searches only the owner's own class, not its superclasses.
        java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
