/*
 * Tests movie playback through PlayVideoActivity and voice recording, both to a file and as raw
 * audio. playMovie and endMovie make the round trip by hand: the engine asks for a movie, the game
 * activity starts PlayVideoActivity for a result, the test builds that activity from the recorded
 * intent and idles it, then hands its result back so the engine receives SetPlayMovieResult. Voice
 * tests read the recorder, player and raw player from private fields and check their shadow states
 * after each engine call.
 */
package com.dalrovel.mobileClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.dalrovel.stubs.ShadowGAMELib;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

/** Movies, voice messages and raw voice. */
public class MediaTest extends GameTestBase {

    /** Plays a movie as the engine asks, until it ends or the given time has passed. */
    private PlayVideoActivity playMovie(String name, int looping, long millis) {
        GAMENativeActivity.PlayMovie(name, looping);
        // Robolectric does not launch started activities, so the movie activity is built here from
        // the intent the game activity recorded.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PlayVideoActivity.class.getName(), started.intent.getComponent().getClassName());
        ActivityController<PlayVideoActivity> movie = Robolectric.buildActivity(PlayVideoActivity.class, started.intent).setup();
        idle(millis);
        return movie.get();
    }

    private void endMovie(PlayVideoActivity movie) {
        assertTrue(movie.isFinishing());
        // Hands the movie's result code and data to the game activity, which passes the outcome on
        // to the engine.
        shadowOf(activity).receiveResult(movie.getIntent(), shadowOf(movie).getResultCode(), shadowOf(movie).getResultIntent());
    }

    @Test
    public void movieEndsWithOneWhenPlayedOutAndZeroWhenSkipped() throws Exception {
        // Every media source reports a 1000 ms duration, so idling 1500 ms plays a movie to its
        // end, while 5000 ms on a looping one shows it still running.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launchInitialized();
        // Takes the sign-in request from start-up off the queue, so the next started activity is
        // the movie.
        shadowOf(activity).getNextStartedActivityForResult();
        // An empty file at the resource path makes intro.mp4 exist there.
        assertTrue(new File(FileHandler.RESOURCE_PATH + "mobilepack/intro.mp4").createNewFile());

        endMovie(playMovie("intro.mp4", 0, 1500));
        PlayVideoActivity skipped = playMovie("intro.mp4", 0, 0);
        // A touch up skips the movie, which the engine sees as result 0.
        skipped.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        endMovie(skipped);
        assertEquals(Arrays.asList("SetPlayMovieResult(1)", "SetPlayMovieResult(0)"), ShadowGAMELib.calls("SetPlayMovieResult"));

        PlayVideoActivity looping = playMovie("intro.mp4", 1, 5000);
        assertFalse(looping.isFinishing());
        looping.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back on a looping movie ends it with RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(looping).getResultCode());
    }

    @Test
    public void movieMissingFromPatchAndAssetsEndsAsSkipped() {
        launchInitialized();
        shadowOf(activity).getNextStartedActivityForResult();
        // A movie found neither at the resource path nor in the assets ends with result 0.
        endMovie(playMovie("missing.mp4", 0, 0));
        assertEquals(Arrays.asList("SetPlayMovieResult(0)"), ShadowGAMELib.calls("SetPlayMovieResult"));
    }

    @Test
    public void voiceMessageIsRecordedToAndPlayedFromTheRecordFolder() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launchInitialized();
        MediaRecorder recorder = (MediaRecorder) field(activity, "m_kMediaRecorder");
        MediaPlayer player = (MediaPlayer) field(activity, "m_kMediaPlayer");
        String file = FileHandler.GetRecordFilePath() + "v1.m4a";
        GAMENativeActivity.StartRecord("v1.m4a");
        assertEquals(file, shadowOf(recorder).getOutputPath());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // Playing while recording has no effect: the player stays IDLE; starting a recording while
        // playing also has no effect: the recorder stays INITIAL.
        GAMENativeActivity.PlayRecord("v1.m4a");
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
        GAMENativeActivity.StopRecord();
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());

        GAMENativeActivity.PlayRecord("v1.m4a");
        assertEquals(DataSource.toDataSource(file), shadowOf(player).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        GAMENativeActivity.StartRecord("v2.m4a");
        assertEquals(ShadowMediaRecorder.STATE_INITIAL, shadowOf(recorder).getState());
        GAMENativeActivity.StopPlayRecord();
        assertEquals(ShadowMediaPlayer.State.IDLE, shadowOf(player).getState());
    }

    @Test
    public void rawVoiceGoesToTheEngineAndPlaysBack() throws Exception {
        // Each read fills the whole request with 7 and returns its full size; the 5 ms sleep slows
        // the reading thread.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                Arrays.fill(data, offset, offset + size, (byte) 7);
                try {
                    Thread.sleep(5);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        launchInitialized();
        GAMENativeActivity.StartRawRecord();
        // Gives the reading thread 50 ms of real time before recording stops.
        Thread.sleep(50);
        GAMENativeActivity.StopRawRecord();
        List<String> sent = ShadowGAMELib.calls("OnUpdateRecordData");
        assertEquals(1, sent.size());
        // Pulls the trailing number out of a call text such as one ending in ", 123)", giving 123;
        // the text must also start with that many bytes.
        int size = Integer.parseInt(sent.get(0).replaceAll(".*, (\\d+)\\)", "$1"));
        assertTrue(size > 0 && sent.get(0).startsWith("OnUpdateRecordData(<" + size + " bytes>"));
        // A second stop sends no further record data.
        GAMENativeActivity.StopRawRecord();
        assertEquals(1, ShadowGAMELib.calls("OnUpdateRecordData").size());

        Object raw = field(activity, "m_kRawPlayerRecorder");
        // Plays back a buffer of the recorded size; the track is playing, and after
        // StopPlayRawRecord the field holds no track.
        GAMENativeActivity.PlayRawRecord(new byte[size], size);
        assertEquals(AudioTrack.PLAYSTATE_PLAYING, ((AudioTrack) field(raw, "m_kTrack")).getPlayState());
        GAMENativeActivity.StopPlayRawRecord();
        assertNull(field(raw, "m_kTrack"));
    }
}
