/*
 * Plays a video over the host activity by building a CustomVideoView inside a LinearLayout. That
 * layout is added to XlAccountAPI.m_ParentView, or to the activity's content view when that is
 * null. Play marks the player busy and then queues two UI-thread tasks in order, one that builds
 * the views and one that sets the URI and starts playback, so the view exists before it is
 * started. Skip, tap, completion and error all go through Stop, which removes the views, clears
 * them and sends VIDEO_EVENT_FINISH to the listener. m_bIsPlaying is shared by Play, Stop, Pause
 * and Resume and lets each act only in the right state.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class XlPlayVideo
{
    public static final String VIDEO_EVENT_FINISH  = "video_finish";
    
    static final String TAG = "XlPlayVideo";
    
    /**
     * getInstance creates this once with the first activity it is given; later calls return the
     * same object even with another activity.
     */
    static XlPlayVideo m_Inst = null;
    CustomVideoView m_VideoView;
    LinearLayout  m_VideoLayout;
    ViewGroup m_RootView;
    
    ImageButton m_Skipbtn = null;
    
    Activity m_MainAC = null;
    /**
     * Playback position in milliseconds. StartVideo resets it to 0, Pause stores the current
     * position and Resume seeks back to it.
     */
    int position = 0;
    /**
     * True from Play until Stop. Play refuses to start while it is set, and Stop, Pause and Resume
     * do nothing while it is clear.
     */
    boolean m_bIsPlaying = false;
    OnEventListener m_OnEventListener = null;
    
    /**
     * Receives named events with optional string parameters. This class sends only
     * VIDEO_EVENT_FINISH, with no parameters.
     */
    public static interface OnEventListener {
        public void onEventCall(String _kEvent, String... params);
    }
    
    public XlPlayVideo(Activity _ac) {
        m_MainAC = _ac;
        // The root is chosen once, when the instance is built, so a later change to m_ParentView
        // is not seen by an existing instance.
        m_RootView = XlAccountAPI.m_ParentView;
        
        if (m_RootView == null) {
            m_RootView = (ViewGroup) _ac.findViewById(android.R.id.content);
        }
    }
    
    public void setOnEventListener(OnEventListener _onEventListener) {
        m_OnEventListener = _onEventListener;
    }
    
    /**
     * With no listener set, the event is dropped.
     */
    void notifyOnEventListener(String _kEvent, String... params) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_kEvent, params);
        }
    }
    
    public static XlPlayVideo getInstance(Activity _ac) {
        if (m_Inst == null) {
            m_Inst = new XlPlayVideo(_ac);
        }
        
        return m_Inst;
    }

    /**
     * Runs on the UI thread because it creates and attaches views. Width and height may be
     * MATCH_PARENT, as the first Play passes, or pixel sizes.
     */
    void initVideoView(final int _nX, final int _nY, final int _nWidth, final int _nHeight, final boolean _bCanTouchSkip, final boolean _loop)
    {
        if (m_MainAC != null) {
            Log.d(TAG, "initVideoView skip: " + _bCanTouchSkip);
            m_MainAC.runOnUiThread(new Runnable() {
                @Override
                public void run() {
    
                    m_VideoLayout = new LinearLayout(m_MainAC);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(_nWidth, _nHeight);
                    m_VideoLayout.setLayoutParams(params);
                    
                    m_VideoLayout.setX(_nX);
                    m_VideoLayout.setY(_nY);
                    
                    Log.d(TAG, String.format("video screen: (%f, %f) (%d, %d)", m_VideoLayout.getX(), 
                            m_VideoLayout.getY(), _nWidth, _nHeight ));
                    
                    m_VideoView = new CustomVideoView(m_MainAC);
                    m_VideoView.setZOrderOnTop(true);
                    m_VideoView.setZOrderMediaOverlay(true);
                    m_VideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                        @Override
                        public void onPrepared(MediaPlayer mp) {

                            // With looping on, the player does not report completion, so a looped
                            // video ends only through skip, tap or error.
                            if (_loop) {
                                mp.setLooping(true);
                            }
                        }
                    });
                    m_VideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
    
                        @Override
                        public void onCompletion(MediaPlayer mp) {
    
                            Log.d(TAG, "video onCompletion!");
                            if (mp != null) {
                                // The player is reset before Stop, which then calls stopPlayback
                                // and removes the views.
                                mp.reset();
                            }
                            
                            Stop();
                        }
                    });
                    
                    m_VideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
    
                        @Override
                        public boolean onError(MediaPlayer mp, int what, int extra) {
                            Log.e( TAG, String.format("video onError! what: %d extra: %d", what, extra));
                            
                            if (mp != null) {
                                mp.reset();
                            }
                            
                            Stop();
                            
                            // Returning true tells the player the error was handled, so the
                            // completion listener is not also called for it.
                            return true;
                        }
                    });
                    
                    
                    if (_bCanTouchSkip) {
                        int imgID = XlUtil.GetResourseIdByName(m_MainAC, "drawable", "pv_skip");
                        // When the pv_skip drawable is missing, no button is made and m_Skipbtn
                        // stays null, which lets the touch listener below stop the video on tap
                        // instead.
                        if (imgID != 0) {
                            
                            m_Skipbtn = new ImageButton(m_MainAC);
                            
                            m_Skipbtn.setBackgroundResource(imgID);
                            
                            WindowManager wm = (WindowManager) m_MainAC.getSystemService(Context.WINDOW_SERVICE);
                            Display display = wm.getDefaultDisplay();
                            DisplayMetrics metrics = new DisplayMetrics();
                            display.getMetrics(metrics);
    
                            Log.d(TAG, "density:" + metrics.density);
                            // The button is 90 by 40 density-independent pixels; at density 2.0
                            // that is 180 by 80 pixels.
                            int h = (int) (40.0f * metrics.density);
                            int w = (int) (90.0f * metrics.density);
                            LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(w, h);
                            m_Skipbtn.setLayoutParams(layoutparams);
                            m_Skipbtn.setScaleType(ImageView.ScaleType.FIT_XY);
                            m_Skipbtn.setX(m_VideoLayout.getWidth() - (110.0f * metrics.density));
                            // Sits 2 dp below the top of the video layout.
                            m_Skipbtn.setY(2 * metrics.density);
                            m_Skipbtn.setOnClickListener(new View.OnClickListener() {
                                
                                @Override
                                public void onClick(View v) {
                                    Log.d(TAG, "video skip click!");
                                    Stop();
                                }
                            });
                        }
                        else {
                            Log.d(TAG, "skip img not found: drawable/pv_skip.png");
                        }
                    }
                    
                    // Without a skip button, a tap on the video stops it when skipping is allowed
                    m_VideoView.setOnTouchListener(new View.OnTouchListener() {
                        
                        @Override
                        public boolean onTouch(View v, MotionEvent me) {

                            if (me.getAction()==MotionEvent.ACTION_UP)
                            {
                                // Acts only on finger-up, and only when skipping is allowed and no
                                // skip button was made.
                                if (_bCanTouchSkip && m_Skipbtn == null) {
                                    Stop();
                                }
                            }

                            // Every touch is consumed, so touches on the video never reach views
                            // below it.
                            return true;
                        }
                    });
                    
                    m_VideoLayout.addView(m_VideoView);
                    if (m_Skipbtn != null) {
                        m_VideoLayout.addView(m_Skipbtn);
                    }
                    // Stop later removes this same layout from m_RootView.
                    m_RootView.addView(m_VideoLayout);
                }
            });
        }
    }
    
    public void Play(final String _kFile, final boolean _bCanTouchSkip, final boolean _loop)
    {
        if (m_bIsPlaying) {
            Log.d(TAG, "video isPlaying!");
            
            return ;
        }
        // Set before the work is posted, so a second Play from another thread is refused.
        m_bIsPlaying = true;
        // The video fills the root view from (0, 0).
        initVideoView(0, 0, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, _bCanTouchSkip, _loop);
        StartVideo(_kFile);
    }
    
    public void Play(final String _kFile, final boolean _bCanTouchSkip,  final boolean _loop, final int _nX, final int _nY, final int _nWidth, final int _nHeight)
    {
        if (m_bIsPlaying) {
            Log.d(TAG, "video isPlaying!");
            return ;
        }
        m_bIsPlaying = true;
        
        initVideoView(_nX, _nY, _nWidth, _nHeight, _bCanTouchSkip, _loop);
        StartVideo(_kFile);
    }
    
    /**
     * Queued after initVideoView's task on the same UI thread, so m_VideoView is already built
     * when this runs.
     */
    void StartVideo(final String _kFile) {
        
        m_MainAC.runOnUiThread(new Runnable() {
            
            @Override
            public void run() {

                Log.d(TAG, "video start: " + _kFile);
                // The string is parsed as a URI, so it may be a content, file or network address.
                Uri video_path = Uri.parse(_kFile);
                
                m_VideoView.setVideoURI(video_path);
                
                // Each start plays from the beginning and discards any position saved by Pause.
                position = 0;
                m_VideoView.seekTo(position);
                m_bIsPlaying = true;
                m_VideoView.start();
            }
        });
    }
    
    /**
     * Handles skip, completion and error alike. Clearing the views lets the next Play build fresh
     * ones. The finish event goes to this instance's listener.
     */
    public void Stop()
    {
        if ( m_bIsPlaying) {
            // Cleared before the work is posted, so a second Stop from another thread is refused.
            m_bIsPlaying = false;
            m_MainAC.runOnUiThread(new Runnable() {
                
                @Override
                public void run() {
                    Log.d(TAG, "Stop");
                    
                    m_bIsPlaying = false;
                    m_VideoView.stopPlayback();
                    m_VideoLayout.removeAllViews();
                    m_RootView.removeView(m_VideoLayout);
                    
                    // The views are cleared so the next Play builds new ones.
                    m_VideoView = null;
                    m_VideoLayout = null;
                    m_Skipbtn = null;
                    
                    notifyOnEventListener(VIDEO_EVENT_FINISH);
                }
            });
        }
        else {
            Log.d(TAG, "No video is playing");
        }
    }
    
    /**
     * Runs on the calling thread, not through runOnUiThread, and only while playing. It saves the
     * position so Resume can continue from it.
     */
    public void Pause()
    {
        if ( m_bIsPlaying) {
            m_VideoView.pause();
            position = m_VideoView.getCurrentPosition();
            Log.d(TAG, "video pause!");
        }
    }
    
    public void Resume()
    {
        if ( m_bIsPlaying) {
            // Seeks to the position saved by the last Pause, or to 0 if no Pause happened since
            // the video started.
            m_VideoView.seekTo(position);
            m_VideoView.start();
            
            Log.d(TAG, "video resume!");
        }
    }
}
