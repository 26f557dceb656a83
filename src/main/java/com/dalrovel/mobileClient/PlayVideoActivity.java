/*
 * Plays one movie full screen on a SurfaceView and closes with a result code that is also put in
 * the "result" extra. onCreate reads the file name, picks the copy under PatchPath when it exists
 * on disk or else the asset under InteralPath, and prepares it asynchronously; playback starts
 * once prepared. Completion returns RESULT_OK, while a touch release, the back key, a setup
 * failure or a player error return RESULT_CANCELED.
 */
package com.dalrovel.mobileClient;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import java.io.File;

/**
 * @Description: 全屏播放影片. 播完以 RESULT_OK 结束, 点击, 返回键或播放错误以 RESULT_CANCELED 结束.
 */
public class PlayVideoActivity extends Activity implements SurfaceHolder.Callback, MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener
{
	private static final String TAG = "PlayVideoActivity";

	/**
	 * Created in onCreate and released in onDestroy; the surface callbacks attach and detach its
	 * display.
	 */
	MediaPlayer m_kPlayer;

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		SurfaceView kView = new SurfaceView(this);
		kView.getHolder().addCallback(this);
		setContentView(kView);

		Bundle kBundle = getIntent().getExtras();
		String kFileName = kBundle.getString("filename");
		// Each prefix is joined straight to the file name, so it must end with its own separator.
		String kPatchFile = kBundle.getString("PatchPath") + kFileName;

		m_kPlayer = new MediaPlayer();
		m_kPlayer.setOnPreparedListener(this);
		m_kPlayer.setOnCompletionListener(this);
		m_kPlayer.setOnErrorListener(this);
		// Loops only when the extra equals 1; a missing extra counts as 0. A looping player does
		// not report completion, so then only a touch, the back key or an error ends the activity.
		m_kPlayer.setLooping(kBundle.getInt("looping", 0) == 1);
		try
		{
			if(new File(kPatchFile).exists())
			{
				m_kPlayer.setDataSource(kPatchFile);
			}
			else
			{
				AssetFileDescriptor kFd = getAssets().openFd(kBundle.getString("InteralPath") + kFileName);
				m_kPlayer.setDataSource(kFd.getFileDescriptor(), kFd.getStartOffset(), kFd.getLength());
				kFd.close();
			}
			m_kPlayer.prepareAsync();
		}
		catch(Exception e)
		{
			Log.e(TAG, "can't play " + kFileName + ": " + e);
			EndMovie(RESULT_CANCELED);
		}
	}

	void EndMovie(int _nResultCode)
	{
		// Guards against a second end, such as an error followed by a touch, so the first result
		// code is the one delivered.
		if(isFinishing())
		{
			return;
		}
		Intent kData = new Intent();
		kData.putExtra("result", _nResultCode);
		setResult(_nResultCode, kData);
		finish();
	}

	@Override
	public void onPrepared(MediaPlayer _kPlayer)
	{
		_kPlayer.start();
	}

	@Override
	public void onCompletion(MediaPlayer _kPlayer)
	{
		EndMovie(RESULT_OK);
	}

	@Override
	public boolean onError(MediaPlayer _kPlayer, int _nWhat, int _nExtra)
	{
		Log.e(TAG, "onError " + _nWhat + " " + _nExtra);
		EndMovie(RESULT_CANCELED);
		// Returning true marks the error as handled, so the player does not go on to call
		// onCompletion, which would end with RESULT_OK instead.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent _kEvent)
	{
		if(_kEvent.getAction() == MotionEvent.ACTION_UP)
		{
			EndMovie(RESULT_CANCELED);
		}
		return true;
	}

	@Override
	public boolean onKeyDown(int _nKeyCode, KeyEvent _kEvent)
	{
		if(_nKeyCode == KeyEvent.KEYCODE_BACK)
		{
			EndMovie(RESULT_CANCELED);
			return true;
		}
		return super.onKeyDown(_nKeyCode, _kEvent);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		m_kPlayer.release();
	}

	@Override
	public void surfaceCreated(SurfaceHolder _kHolder)
	{
		// The player draws only once a surface is attached here; detaching in surfaceDestroyed
		// stops it from using the released surface.
		m_kPlayer.setDisplay(_kHolder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder _kHolder, int _nFormat, int _nWidth, int _nHeight)
	{
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder _kHolder)
	{
		m_kPlayer.setDisplay(null);
	}
}
