package com.dalrovel.stubs;

import android.app.Activity;

import com.dalrovel.mobileClient.GAMELib;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native game engine behind GAMELib: each call the app makes is printed with
 * its arguments and kept in CALLS, as "Name(arg, arg)", for tests to read.
 */
@Implements(GAMELib.class)
public class ShadowGAMELib {

    public static final List<String> CALLS = Collections.synchronizedList(new ArrayList<String>());

    static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            Object arg = args[i];
            if (arg instanceof byte[]) {
                arg = new String((byte[]) arg, StandardCharsets.UTF_8);
            } else if (arg instanceof Activity) {
                arg = arg.getClass().getSimpleName();
            }
            call.append(i == 0 ? "" : ", ").append(arg);
        }
        String text = call.append(')').toString();
        System.out.println("engine: " + text);
        CALLS.add(text);
    }

    /** The calls so far whose text starts with prefix. */
    public static List<String> calls(String prefix) {
        List<String> found = new ArrayList<String>();
        synchronized (CALLS) {
            for (String call : CALLS) {
                if (call.startsWith(prefix)) {
                    found.add(call);
                }
            }
        }
        return found;
    }

    @Implementation
    protected static void OnInitialize(Activity activity, String name, int width, int height) {
        record("OnInitialize", activity, name, width, height);
    }

    @Implementation
    protected static void OnTouch(int action, int id, float x, float y) {
        record("OnTouch", action, id, x, y);
    }

    @Implementation
    protected static void SetResourcePath(boolean apk, byte[] path) {
        record("SetResourcePath", apk, path);
    }

    @Implementation
    protected static void SetObbPath(String path) {
        record("SetObbPath", path);
    }

    @Implementation
    protected static void OnLoadNativeCrashHandler() {
        record("OnLoadNativeCrashHandler");
    }

    @Implementation
    protected static void OnSetAssetPath(byte[] path) {
        record("OnSetAssetPath", path);
    }

    @Implementation
    protected static void SetPatchPath(byte[] path) {
        record("SetPatchPath", path);
    }

    @Implementation
    protected static void SetUserDataPath(byte[] path) {
        record("SetUserDataPath", path);
    }

    @Implementation
    protected static void OnSetVersion(byte[] version) {
        record("OnSetVersion", version);
    }

    @Implementation
    protected static void SetPlayMovieResult(int result) {
        record("SetPlayMovieResult", result);
    }

    @Implementation
    protected static void OnBackPress() {
        record("OnBackPress");
    }

    @Implementation
    protected static void OnVolumeMute() {
        record("OnVolumeMute");
    }

    @Implementation
    protected static void OnUpdateLocateData(double latitude, double longitude) {
        record("OnUpdateLocateData", latitude, longitude);
    }

    @Implementation
    protected static void SetNoGryoSensor(boolean noSensor) {
        record("SetNoGryoSensor", noSensor);
    }

    @Implementation
    protected static void OnUpdateAccelerometerData(float x, float y, float z) {
        record("OnUpdateAccelerometerData", x, y, z);
    }

    @Implementation
    protected static void OnUpdateGryoscopeData(float x, float y, float z, long timestamp) {
        record("OnUpdateGryoscopeData", x, y, z, timestamp);
    }

    @Implementation
    protected static void OnUpdateCameraTrack() {
        record("OnUpdateCameraTrack");
    }

    @Implementation
    protected static void OnUpdateRecordData(byte[] data, int size) {
        record("OnUpdateRecordData", "<" + data.length + " bytes>", size);
    }

    @Implementation
    protected static void OnTakeScreenShotFullFileName(String fileName) {
        record("OnTakeScreenShotFullFileName", fileName);
    }

    @Implementation
    protected static void OnTextInput(int type, int status, byte[] text) {
        record("OnTextInput", type, status, text);
    }
}
