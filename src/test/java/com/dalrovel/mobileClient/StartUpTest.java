/*
 * Tests launch and the start-up flow of the game activity: the permission explanation, each
 * permission request in PERMISSIONS order, refusals, the network check, initialization, the
 * sign-in activity and the end of the flow after login. Tests that need another network call
 * setNetwork before launching, because resetGame sets Wi-Fi and the flow checks the network only
 * after the permission steps. Progress is read from dialogs, requested permissions, recorded
 * engine calls, m_bInitialize and the started intents.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.WindowManager;

import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlStartupActivity;
import com.dalrovel.stubs.ShadowGAMELib;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** Launch, the start-up flow, permission refusals and the network check. */
public class StartUpTest extends GameTestBase {

    @Test
    public void launchShowsTheSurfaceFullScreenAndTellsTheEngine() {
        launch(null);
        // The game view is the first child of the layout, and the edit field starts hidden.
        assertSame(activity.mView, activity.fl.getChildAt(0));
        assertEquals(View.GONE, activity.editText.getVisibility());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals("1.0.0", GAMENativeActivity.GetAndroidVersionName());
        // The activity's handler is shared with GAMELib, and the engine is told of the activity
        // exactly once.
        assertSame(activity.m_kHandler, GAMELib.m_kGameActivityHandler);
        assertTrue(XlAccountAPI.m_Inst != null);
        assertEquals(1, ShadowGAMELib.calls("OnInitialize(GAMENativeActivity, GAMENativeActivity").size());
    }

    @Test
    public void flowAsksEachPermissionThenChecksNetworkInitializesAndOpensSignIn() {
        launch(null);
        // Without granted permissions the flow first shows an explanation and requests nothing,
        // even after 500 ms, until OK is clicked.
        assertEquals("Attention|" + activity.getString(com.meywood.aura2.sea.R.string.permissions_explain), dialogText(dialog()));
        idle(500);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        clickOk();
        for (String permission : PERMISSIONS) {
            answerPermission(permission, true);
        }
        // Idling 300 ms lets the network check and initialization run after the last answer.
        idle(300);
        String base = app.getExternalFilesDir(null) + "/mobilepack/";
        assertEquals(1, ShadowGAMELib.calls("SetResourcePath(true, ").size());
        assertEquals(1, ShadowGAMELib.calls("OnSetAssetPath(" + base + ")").size());
        assertEquals(1, ShadowGAMELib.calls("OnSetVersion(1.0.0)").size());
        assertEquals(1, ShadowGAMELib.calls("OnLoadNativeCrashHandler").size());
        assertTrue(GAMENativeActivity.m_bInitialize);
        ShadowActivity.IntentForResult signIn = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(XlStartupActivity.class.getName(), signIn.intent.getComponent().getClassName());
        assertEquals(6005, signIn.requestCode);

        // Reporting login result 0 lets the flow reach its final step.
        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
        idle(200);
        assertEquals(GameFlow.EFlowStep.eFS_Done, activity.mGameFlow.m_eStep);
    }

    @Test
    public void refusedNecessaryPermissionIsAskedAgainOrQuitsToSettings() {
        // With a rationale to show, refusing the storage permission brings a warning, and OK asks
        // for it again.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(null);
        answerPermission(PERMISSIONS[0], false);
        assertEquals("Attention|" + activity.getResources().getStringArray(com.meywood.aura2.sea.R.array.permission_warning_array)[0],
                dialogText(dialog()));
        clickOk();
        answerPermission(PERMISSIONS[0], false);

        // The third refusal, the first made after the rationale is switched off, ends with OK
        // finishing the activity and opening this app's details in Settings.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        clickOk();
        assertFalse(activity.isFinishing());
        answerPermission(PERMISSIONS[0], false);
        clickOk();
        assertTrue(activity.isFinishing());
        idle(10);
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:com.meywood.aura2.sea", settings.getDataString());
    }

    @Test
    public void refusedOptionalPermissionWarnsAndGoesOn() {
        shadowOf(app).grantPermissions(PERMISSIONS);
        launch(null);
        answerPermission(PERMISSIONS[0], true);
        // After location is refused, 500 ms pass with no new request until the warning is
        // confirmed; record audio is then asked, and refusing it too still lets initialization
        // finish.
        answerPermission(PERMISSIONS[1], false);
        idle(500);
        assertEquals(PERMISSIONS[1], shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        clickOk();
        answerPermission(PERMISSIONS[2], false);
        clickOk();
        idle(300);
        assertTrue(GAMENativeActivity.m_bInitialize);
    }

    @Test
    public void mobileDataAsksToAcceptAndCancelQuits() {
        // On LTE the flow asks to accept mobile data before initializing; the negative button
        // finishes the activity with nothing initialized.
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        launchInitialized();
        assertFalse(GAMENativeActivity.m_bInitialize);
        AlertDialog accept = dialog();
        assertEquals("Attention|" + activity.getString(com.meywood.aura2.sea.R.string.mobilemsg), dialogText(accept));
        click(accept, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
        assertFalse(GAMENativeActivity.m_bInitialize);
    }

    @Test
    public void mobileDataAcceptedGoesOn() {
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS);
        launchInitialized();
        clickOk();
        idle(300);
        assertTrue(GAMENativeActivity.m_bInitialize);
    }

    @Test
    public void noNetworkShowsCheckDialogAndOkChecksAgain() {
        // With no network the check dialog stays up; OK while still offline shows a new dialog,
        // and OK once Wi-Fi is connected lets initialization run.
        setNetwork(-1, 0);
        launchInitialized();
        AlertDialog check = dialog();
        assertEquals("No network|" + activity.getString(com.meywood.aura2.sea.R.string.checkNetwork), dialogText(check));
        idle(500);
        assertSame(check, dialog());
        click(check, AlertDialog.BUTTON_POSITIVE);
        idle(300);
        assertTrue(dialog() != check);
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        clickOk();
        idle(300);
        assertTrue(GAMENativeActivity.m_bInitialize);
    }
}
