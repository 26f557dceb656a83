/*
 * Tests touch, text entry and key handling of the game activity. The touch helper sends
 * single-pointer events to the game view, and startTextInput opens the edit field through the
 * engine call, then clears the recorded calls so assertions see only what follows. Tests check the
 * recorded OnTouch, OnTextInput and key calls, and the edit field's visibility, input type and
 * length limits.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.dalrovel.stubs.ShadowGAMELib;

import java.util.Arrays;

import org.junit.Test;

/** Touch, text input and keys. */
public class InputTest extends GameTestBase {

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both the current uptime, and no meta state is set.
        activity.mView.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void downMoveUpOfAPointerReachTheEngine() {
        launch(null);
        touch(MotionEvent.ACTION_DOWN, 10, 20);
        touch(MotionEvent.ACTION_MOVE, 30, 40);
        touch(MotionEvent.ACTION_UP, 30, 40);
        // The move after the up is not forwarded: only three calls are recorded, with the
        // MotionEvent action codes 0 for down, 2 for move and 1 for up.
        touch(MotionEvent.ACTION_MOVE, 50, 60);
        assertEquals(Arrays.asList("OnTouch(0, 0, 10.0, 20.0)", "OnTouch(2, 0, 30.0, 40.0)", "OnTouch(1, 0, 30.0, 40.0)"),
                ShadowGAMELib.calls("OnTouch"));
    }

    private void startTextInput(int type, String text) {
        GAMENativeActivity.StartTextInput(type, text);
        idle(0);
        // Clears the calls recorded while opening the field, so later assertions start empty.
        ShadowGAMELib.CALLS.clear();
    }

    @Test
    public void typedTextGoesToTheEngineAndEnterEndsIt() {
        launch(null);
        startTextInput(0, "abc");
        assertEquals(View.VISIBLE, activity.editText.getVisibility());
        assertEquals(InputType.TYPE_CLASS_TEXT, activity.editText.getInputType());
        activity.editText.setText("hello");
        activity.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        activity.editText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Enter down sends hello with 0 as the second value, enter up sends it with 1, and closing
        // the field sends null; the field is then hidden.
        assertEquals(Arrays.asList("OnTextInput(0, 0, hello)", "OnTextInput(0, 1, hello)", "OnTextInput(0, 0, null)"),
                ShadowGAMELib.calls("OnTextInput"));
        assertEquals(View.GONE, activity.editText.getVisibility());
    }

    @Test
    public void fieldsOfEachTypeKeepTheirKindAndLimits() {
        launch(null);
        // Type 1 gives a password field, 3 a number field and 7 a phone field.
        startTextInput(1, "");
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, activity.editText.getInputType());
        startTextInput(3, "");
        assertEquals(InputType.TYPE_CLASS_NUMBER, activity.editText.getInputType());
        // The number field keeps 10 of 12 digits and drops the letter in 12a; appending a line
        // break does not close it.
        activity.editText.setText("123456789012");
        assertEquals("1234567890", activity.editText.getText().toString());
        activity.editText.setText("12a");
        assertEquals("12", activity.editText.getText().toString());
        activity.editText.append("\n");
        assertEquals(View.VISIBLE, activity.editText.getVisibility());

        startTextInput(6, "");
        // Type 6 keeps 16 of 21 letters, while ten of the Chinese characters shown are cut to 8.
        activity.editText.setText("abcdefghijklmnopqrstu");
        assertEquals("abcdefghijklmnop", activity.editText.getText().toString());
        activity.editText.setText("名字名字名字名字名字");
        assertEquals(8, activity.editText.getText().length());
        startTextInput(7, "");
        assertEquals(InputType.TYPE_CLASS_PHONE, activity.editText.getInputType());
    }

    @Test
    public void endTextInputAndBackInTheFieldHideIt() {
        launch(null);
        startTextInput(0, "x");
        GAMENativeActivity.EndTextInput();
        idle(0);
        assertEquals(View.GONE, activity.editText.getVisibility());
        startTextInput(0, "x");
        // Back before the IME closes the field, and so does a touch on the game view once the
        // looper has idled.
        activity.editText.onKeyPreIme(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.GONE, activity.editText.getVisibility());
        startTextInput(0, "x");
        touch(MotionEvent.ACTION_DOWN, 1, 1);
        idle(0);
        assertEquals(View.GONE, activity.editText.getVisibility());
    }

    @Test
    public void backGoesToTheEngineAndMuteShowsItsDialog() {
        launch(null);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_MUTE, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_MUTE));
        idle(0);
        assertEquals("VOLUME_MUTE|Really?", dialogText(dialog()));
        // subList(1, 3) skips the first matching call, recorded during launch, and expects back,
        // then mute.
        assertEquals(Arrays.asList("OnBackPress()", "OnVolumeMute()"), ShadowGAMELib.calls("On").subList(1, 3));
    }
}
