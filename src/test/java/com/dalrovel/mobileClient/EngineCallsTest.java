/*
 * Checks the calls the engine makes into the app through static GAMENativeActivity methods:
 * dialogs, toasts, browser and store links, the loading progress dialog, device facts, brightness,
 * screen size and restart. Each test starts with launch(null), which answers no permission
 * request, so the start-up flow is not driven. Outcomes are read from dialog title and message,
 * the intents the activity started, whether it is finishing, and what the static getters return.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

/** What the engine calls in the app. */
public class EngineCallsTest extends GameTestBase {

    @Test
    public void isQuitCancelStaysAndOkQuits() {
        launch(null);
        GAMENativeActivity.IsQuit();
        AlertDialog quit = dialog();
        assertEquals("Quit|Quit the game?", dialogText(quit));
        // The negative button keeps the game running; a second IsQuit with OK finishes the
        // activity.
        click(quit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(activity.isFinishing());
        GAMENativeActivity.IsQuit();
        clickOk();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void engineDialogsAndToast() {
        launch(null);
        GAMENativeActivity.ShowToast("saved");
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
        // The text before the colon becomes the dialog title and the rest its message.
        GAMENativeActivity.ShowCheckDataDialog("Data error:Please reinstall");
        assertEquals("Data error|Please reinstall", dialogText(dialog()));
        GAMENativeActivity.OpenAPKUpdateDialog();
        assertEquals("New version|" + activity.getString(com.meywood.aura2.sea.R.string.ver_uptodate_msg), dialogText(dialog()));
        // OK on the update dialog opens the store page for the app and finishes the activity.
        clickOk();
        assertEquals("http://play.google.com/store/apps/details?id=com.meywood.aura2.sea",
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void forceQuitQuits() {
        launch(null);
        GAMENativeActivity.ForceQuit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void linksOpenABrowser() {
        launch(null);
        GAMENativeActivity.OpenHttp("http://localhost/news");
        Intent news = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, news.getAction());
        assertEquals("http://localhost/news", news.getDataString());
        // A null URL starts nothing, so no further started intent is queued.
        GAMENativeActivity.OpenHttp(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
        GAMENativeActivity.OpenAPKUpdate("http://localhost/apk");
        assertEquals("http://localhost/apk", shadowOf(activity).getNextStartedActivity().getDataString());
        // An empty argument to UpdateApp still opens the app's store page, this time over https.
        GAMENativeActivity.UpdateApp("");
        assertEquals("https://play.google.com/store/apps/details?id=com.meywood.aura2.sea",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void loadingProgressShowsChangesAndHides() {
        launch(null);
        GAMENativeActivity.ShowLoadingProgress("Loading");
        assertTrue(GAMENativeActivity.m_ProgressDialog.isShowing());
        GAMENativeActivity.SetLoadingProgressMsg("Loading 50%");
        assertEquals("Loading 50%", shadowOf(GAMENativeActivity.m_ProgressDialog).getMessage().toString());
        // The dialog is kept because HideLoadingProgress sets the static field to null; the test
        // checks both that the kept dialog is dismissed and that the field is cleared.
        android.app.ProgressDialog shown = GAMENativeActivity.m_ProgressDialog;
        GAMENativeActivity.HideLoadingProgress();
        assertFalse(shown.isShowing());
        assertNull(GAMENativeActivity.m_ProgressDialog);
    }

    @Test
    public void deviceFacts() {
        launch(null);
        // A sticky battery broadcast with level 57 is delivered after idling, and GetBatteryLevel
        // returns the raw level.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
        idle(0);
        assertEquals(57, GAMENativeActivity.GetBatteryLevel());

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-50);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // Wi-Fi stays connected from resetGame, so an RSSI of -50 gives state 4 and strength 99;
        // EDGE mobile data gives state 1 and no network at all gives 0.
        assertEquals(4, GAMENativeActivity.GetPlatformNetworkState());
        assertEquals(99, GAMENativeActivity.GetPlatformSignalStrength());
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_EDGE);
        assertEquals(1, GAMENativeActivity.GetPlatformNetworkState());
        setNetwork(-1, 0);
        assertEquals(0, GAMENativeActivity.GetPlatformNetworkState());

        int dpi = activity.getResources().getDisplayMetrics().densityDpi;
        assertEquals(dpi, GAMENativeActivity.GetPlatformDpi());
        android.util.DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Platform info is brand_device_model, then Android, release, width x height in pixels and
        // dpi, joined by colons.
        assertEquals(Build.BRAND + "_" + Build.DEVICE + "_" + Build.MODEL + ":Android:" + Build.VERSION.RELEASE + ":"
                + metrics.widthPixels + "x" + metrics.heightPixels + ":" + dpi, activity.GetPlatformInfo());
        assertEquals("1.0.0", GAMENativeActivity.GetAndroidVersionName());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        assertTrue(GAMENativeActivity.SdcardCheck());
        // With storage removed SdcardCheck returns false and shows a warning dialog.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        assertFalse(GAMENativeActivity.SdcardCheck());
        assertEquals("Can't access SDCard|Please check SDCard for update.", dialogText(dialog()));
    }

    @Test
    public void screenBrightnessFixedSizeAndRestart() {
        launch(null);
        GAMENativeActivity.SetScreenBrightness(0.25f);
        assertEquals(0.25f, GAMENativeActivity.GetScreenBrightness(), 0);

        // The first two arguments become the game view's layout width and height; the test idles
        // before reading them.
        GAMENativeActivity.SetFixedScreenSize(800, 480, 1280, 720);
        idle(0);
        assertEquals(800, activity.mView.getLayoutParams().width);
        assertEquals(480, activity.mView.getLayoutParams().height);

        // FullCheckRestart finishes this activity and starts a new GAMENativeActivity.
        GAMENativeActivity.FullCheckRestart();
        assertTrue(activity.isFinishing());
        assertEquals(GAMENativeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
