package com.dalrovel.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dalrovel.mobileClient.GameTestBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** The XlPlayVideo overlay as the game calls it. */
public class VideoOverlayTest extends GameTestBase {

    @Test
    public void playsSkipsPlacesLoopsPausesAndStops() throws InterruptedException {
        launch(null);
        XlPlayVideo.m_Inst = null;
        List<String> events = new ArrayList<String>();
        XlPlayVideo video = XlPlayVideo.getInstance(activity);
        video.setOnEventListener((event, params) -> events.add(event));
        ViewGroup root = activity.findViewById(android.R.id.content);
        int views = root.getChildCount();

        onWorker(() -> { video.Play("file:///sdcard/intro.mp4", true, false); video.Play("file:///sdcard/other.mp4", true, false); });
        LinearLayout layout = (LinearLayout) root.getChildAt(views);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, layout.getLayoutParams().width);
        assertEquals("file:///sdcard/intro.mp4", shadowOf(video.m_VideoView).getVideoURIString());
        assertEquals(views + 1, root.getChildCount());
        ((ImageButton) layout.getChildAt(1)).performClick();
        idle(0);
        assertEquals(Arrays.asList(XlPlayVideo.VIDEO_EVENT_FINISH), events);
        assertEquals(views, root.getChildCount());

        video.Play("file:///sdcard/loop.mp4", false, true, 10, 20, 320, 240);
        idle(0);
        layout = (LinearLayout) root.getChildAt(views);
        assertEquals(Arrays.asList(10f, 20f, 320, 240, 1),
                Arrays.asList(layout.getX(), layout.getY(), layout.getLayoutParams().width, layout.getLayoutParams().height, layout.getChildCount()));
        CustomVideoView view = video.m_VideoView;
        MediaPlayer player = new MediaPlayer();
        shadowOf(view).getOnPreparedListener().onPrepared(player);
        assertTrue(player.isLooping());
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        idle(0);
        assertEquals(1, events.size());

        view.seekTo(4000);
        video.Pause();
        assertEquals(ShadowVideoView.PAUSE, shadowOf(view).getCurrentVideoState());
        view.seekTo(0);
        video.Resume();
        assertEquals(4000, view.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
        onWorker(() -> { video.Stop(); video.Stop(); });
        assertEquals(2, events.size());
        assertEquals(views, root.getChildCount());
    }

    /** As the engine's thread calls the overlay: both calls are made before the UI thread runs. */
    private static void onWorker(Runnable calls) throws InterruptedException {
        Thread worker = new Thread(calls);
        worker.start();
        worker.join();
        idle(0);
    }
}
