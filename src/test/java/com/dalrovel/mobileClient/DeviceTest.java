/*
 * Exercises device-facing features of the game activity and checks what reaches the engine or the
 * disk. Each test launches through the GameTestBase helpers, then drives the activity with its
 * static engine entry points or with Robolectric shadows of system services. Results are read from
 * the call texts ShadowGAMELib records, from files the app writes under FileHandler.RESOURCE_PATH
 * or external storage, or from private fields read by reflection.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.dalrovel.stubs.ShadowGAMELib;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

/** Sensors, location, screenshots, URL scheme, OBB, crashes, lifecycle. */
public class DeviceTest extends GameTestBase {

    @Test
    public void sensorsReachTheEngineAndStopOnPause() {
        // All three permissions are granted and answered so that the start-up flow gets past its
        // permission steps before sensors are touched.
        launchThroughPermissions(null);
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        Sensor gyroscope = ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE);
        // Both sensors are registered with the shadow SensorManager before EnableSensor runs, so
        // the activity can find a sensor of each type to listen to.
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(gyroscope);
        // Lets the start-up work posted to the main looper finish, so enabling sensors is not
        // overtaken by the flow.
        idle(300);
        // Index 0 drives the accelerometer and 1 the gyroscope, as the listener checks at the end
        // of this test show.
        GAMENativeActivity.EnableSensor(0, true);
        GAMENativeActivity.EnableSensor(1, true);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 1, 2, 3 }).build());
        shadowOf(sensors).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(gyroscope, new float[] { 4, 5, 6 }).setTimestamp(7).build());
        // The gyroscope call carries the event timestamp 7 as a fourth value; the accelerometer
        // call carries only the three axis values.
        assertEquals(Arrays.asList("OnUpdateAccelerometerData(1.0, 2.0, 3.0)", "OnUpdateGryoscopeData(4.0, 5.0, 6.0, 7)"),
                ShadowGAMELib.calls("OnUpdate"));
        // Pausing must remove every listener of the activity, and resuming must register the
        // enabled sensors again; disabling sensor 0 afterwards removes only the accelerometer
        // listener and leaves the gyroscope.
        controller.pause();
        assertFalse(shadowOf(sensors).hasListener(activity));
        controller.resume();
        assertTrue(shadowOf(sensors).hasListener(activity, accelerometer));
        GAMENativeActivity.EnableSensor(0, false);
        assertFalse(shadowOf(sensors).hasListener(activity, accelerometer));
        assertTrue(shadowOf(sensors).hasListener(activity, gyroscope));
    }

    @Test
    public void locateSendsTheNewestKnownFix() throws Exception {
        launchThroughPermissions(null);
        LocationManager locations = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // Two last known fixes with different times: the network one at 1000 and the GPS one at
        // 2000, so the GPS fix at 25.5, 121.25 is the newest and the only one expected.
        Location old = new Location(LocationManager.NETWORK_PROVIDER);
        old.setLatitude(1);
        old.setLongitude(2);
        old.setTime(1000);
        Location newest = new Location(LocationManager.GPS_PROVIDER);
        newest.setLatitude(25.5);
        newest.setLongitude(121.25);
        newest.setTime(2000);
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, old);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, newest);
        idle(300);
        // Location data arrives from background work, so the test polls with waitFor; the finally
        // block turns locating off even when the wait fails, so it cannot run on into later tests.
        GAMENativeActivity.EnableLocate(true);
        try {
            idle(0);
            waitFor(() -> !ShadowGAMELib.calls("OnUpdateLocateData").isEmpty());
        } finally {
            GAMENativeActivity.EnableLocate(false);
            idle(0);
        }
        assertEquals("OnUpdateLocateData(25.5, 121.25)", ShadowGAMELib.calls("OnUpdateLocateData").get(0));
    }

    @Test
    public void screenShotIsWrittenAsJpegAndHandedToTheEngine() {
        launch(null);
        // The pixel buffer holds 4 * 4 * 4 = 64 bytes for the 4 by 4 size, the same figure as the
        // third argument.
        String name = GAMENativeActivity.TakeScreenShot("shot", new byte[4 * 4 * 4], 64, 4, 4);
        // TakeScreenShot returns only the file name; the full path under the public Pictures
        // folder is rebuilt here because the engine must receive that full path.
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/Dalrovel/" + name;
        assertTrue(name.startsWith("shot-") && name.endsWith(".jpg"));
        assertTrue(new File(path).length() > 0);
        assertEquals(Arrays.asList("OnTakeScreenShotFullFileName(" + path + ")"), ShadowGAMELib.calls("OnTakeScreenShot"));
    }

    @Test
    public void changeIpLinkWritesTheIniFile() throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "dalrovel://ChangeIP?LoginIP=localhost:7000&appgrdToken=tok&PatchIP=localhost:8000&PatchDir=patch&PatchFile=list.txt"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        // Checks that the manifest routes a browsable link of this scheme and host to
        // GAMENativeActivity.
        assertEquals(GAMENativeActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        // The keys come out in the order patch, file, login, apptoken, each ending in CRLF, not in
        // query order; PatchIP gains an http prefix and PatchDir and PatchFile are joined into one
        // path with a leading slash.
        assertEquals("patch=http://localhost:8000\r\nfile=/patch/list.txt\r\nlogin=localhost:7000\r\napptoken=tok\r\n", iniAfter(link));
    }

    @Test
    public void changeIpLinkWithALineBreakInAValueWritesNoKeys() throws Exception {
        // An encoded line break in one value leaves the file empty: no key is written, not even
        // the intact token.
        assertEquals("", iniAfter(new Intent(Intent.ACTION_VIEW, Uri.parse("dalrovel://ChangeIP?LoginIP=localhost:7000%0A&appgrdToken=tok"))));
    }

    /**
     * Launches with the link as the starting intent and idles so the link is handled before the
     * ini file is read back.
     */
    private String iniAfter(Intent link) throws Exception {
        launchThroughPermissions(link);
        idle(300);
        return new String(Files.readAllBytes(new File(FileHandler.RESOURCE_PATH + "mobilepack/data/dalrovel.ini").toPath()));
    }

    @Test
    public void obbFileOfTheVersionElseTheNamedOneGoesToTheEngine() throws Exception {
        // Only the plainly named OBB exists at launch, so that is the path the engine gets first.
        File named = new File(app.getObbDir(), "game.obb");
        assertTrue(named.createNewFile());
        launchInitialized();
        assertEquals(Arrays.asList("SetObbPath(" + named + ")"), ShadowGAMELib.calls("SetObbPath"));
        // Once a file with the versioned name exists, a second InitObbInfomation call prefers it
        // and sends a second SetObbPath.
        File versioned = new File(app.getObbDir(), "main.1.com.meywood.aura2.sea.obb");
        assertTrue(versioned.createNewFile());
        activity.InitObbInfomation();
        assertEquals("SetObbPath(" + versioned + ")", ShadowGAMELib.calls("SetObbPath").get(1));
    }

    @Test
    public void uncaughtExceptionLeavesAReportThenGoesOn() throws Exception {
        List<Throwable> passedOn = new ArrayList<Throwable>();
        // The recording handler is set before launch, so the handler the app installs during
        // launch sees it as the next handler and passes the crash on to it.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> passedOn.add(e));
        try {
            // A fixed ANDROID_ID makes the device line of the report predictable.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "device-42");
            launchInitialized();
            RuntimeException crash = new IllegalStateException("boom");
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
            assertEquals(Arrays.asList(crash), passedOn);
            File[] reports = new File(FileHandler.RESOURCE_PATH + "crash/").listFiles();
            // Exactly one report is expected in the crash folder, with the device, version and
            // time lines first and the exception text after them.
            assertEquals(1, reports.length);
            String report = new String(Files.readAllBytes(reports[0].toPath()));
            assertTrue(report, report.startsWith("device: device-42\nversion: 1.0.0\ntime: "));
            assertTrue(report, report.contains("java.lang.IllegalStateException: boom"));
        } finally {
            // Clears the default handler so the app's handler does not stay installed for later
            // tests.
            Thread.setDefaultUncaughtExceptionHandler(null);
        }
    }

    @Test
    public void pauseAndResumeStopAndRestartSignalListeningAndRecorder() throws Exception {
        launchInitialized();
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        GAMENativeActivity.PhoneStateMonitor monitor = (GAMENativeActivity.PhoneStateMonitor) field(activity, "m_kMonitor");
        assertNotNull(field(activity, "m_kMediaRecorder"));
        controller.pause();
        assertNull(field(activity, "m_kMediaRecorder"));
        assertNull(field(activity, "m_kRawPlayerRecorder"));
        // A value of -1 is set while paused; a signal change must not reach the monitor then, and
        // after resume a fresh SignalStrength sets it to 0.
        monitor.m_nSignalStrength = -1;
        shadowOf(telephony).setSignalStrength(new SignalStrength());
        assertEquals(-1, monitor.m_nSignalStrength);
        controller.resume();
        assertNotNull(field(activity, "m_kMediaRecorder"));
        assertNotNull(field(activity, "m_kRawPlayerRecorder"));
        shadowOf(telephony).setSignalStrength(new SignalStrength());
        assertEquals(0, monitor.m_nSignalStrength);
    }
}
