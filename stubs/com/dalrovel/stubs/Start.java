package com.dalrovel.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Stand-in for the phone's launcher: starts the manifest's launcher activity under Robolectric,
 * with the engine and NativeActivity stand-ins, and prints the first screen and what the engine
 * received. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void launch() throws Exception {
        // the phone's shared storage, where the OBB folder lies
        ShadowEnvironment.addExternalDir("sdcard");
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> activityClass = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        System.out.println("launching " + activityClass.getName());
        Activity activity = Robolectric.buildActivity(activityClass, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        System.out.println("screen: " + activity.getClass().getSimpleName() + ", window "
                + activity.getWindow().getDecorView().getWidth() + "x" + activity.getWindow().getDecorView().getHeight());
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog title: " + shadowOf(dialog).getTitle());
            System.out.println("dialog text: " + shadowOf(dialog).getMessage());
            System.out.println("dialog button: " + dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        }
        System.out.println("engine received " + ShadowGAMELib.CALLS.size() + " call(s): " + ShadowGAMELib.CALLS);
    }
}
