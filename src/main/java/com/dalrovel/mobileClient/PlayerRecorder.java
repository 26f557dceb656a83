/*
 * Records 16 kHz mono 16-bit PCM from the microphone into one growing in-memory buffer on a
 * background thread, and plays such bytes back through a static AudioTrack. The volatile
 * m_bRecording flag starts and stops the reader thread; the buffer is shared between that thread
 * and callers, so every access locks it. Recordings accumulate across start and stop until
 * ClearRecordBuffer resets them.
 */
package com.dalrovel.mobileClient;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.util.Log;

import java.io.ByteArrayOutputStream;

/**
 * @Description: 原始PCM语音 (单声道, 16位) 的录音与播放.
 */
public class PlayerRecorder
{
	static final int SAMPLE_RATE = 16000;

	private AudioRecord m_kRecord;
	private AudioTrack m_kTrack;
	private Thread m_kRecordThread;
	private volatile boolean m_bRecording = false;
	private final ByteArrayOutputStream m_kBuffer = new ByteArrayOutputStream();

	public void StartRecord()
	{
		if(m_bRecording)
		{
			return;
		}
		// The minimum buffer size is used both for the AudioRecord and for each read chunk; at
		// 16000 samples of 2 bytes, one second of audio is 32000 bytes.
		final int nBufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		try
		{
			m_kRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, nBufferSize);
			m_kRecord.startRecording();
		}
		catch(RuntimeException e)
		{
			// A failed setup leaves m_bRecording false, so a later StopRecord only returns what
			// the buffer already holds.
			Log.e("PlayerRecorder", "StartRecord Failed: " + e);
			return;
		}
		m_bRecording = true;
		m_kRecordThread = new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				byte[] kData = new byte[nBufferSize];
				while(m_bRecording)
				{
					int nRead = m_kRecord.read(kData, 0, kData.length);
					if(nRead > 0)
					{
						synchronized(m_kBuffer)
						{
							m_kBuffer.write(kData, 0, nRead);
						}
					}
				}
			}
		});
		m_kRecordThread.start();
	}

	public boolean IsRecording()
	{
		return m_bRecording;
	}

	/**
	 * @return 录下的全部字节
	 */
	public byte[] StopRecord()
	{
		if(m_bRecording)
		{
			// Clearing the flag before join lets the reader loop exit after its current read; the
			// record is stopped and released only after the thread ends, so read never touches a
			// released record.
			m_bRecording = false;
			try
			{
				m_kRecordThread.join();
			}
			catch(InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
			m_kRecord.stop();
			m_kRecord.release();
			m_kRecord = null;
		}
		synchronized(m_kBuffer)
		{
			// Returns a copy of everything buffered since the last clear, which a later recording
			// will append to unless ClearRecordBuffer runs first.
			return m_kBuffer.toByteArray();
		}
	}

	public void ClearRecordBuffer()
	{
		synchronized(m_kBuffer)
		{
			m_kBuffer.reset();
		}
	}

	public void PlayRecord(byte[] _kData, int _nSize)
	{
		StopPlayRecord();
		// Any earlier track is stopped and released first; the new track's static buffer is
		// exactly _nSize bytes, so 32000 bytes play as one second.
		m_kTrack = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, _nSize, AudioTrack.MODE_STATIC);
		m_kTrack.write(_kData, 0, _nSize);
		m_kTrack.play();
	}

	public void StopPlayRecord()
	{
		if(m_kTrack != null)
		{
			m_kTrack.stop();
			m_kTrack.release();
			m_kTrack = null;
		}
	}

	public void release()
	{
		// Ends recording first so the reader thread stops, then frees any playing track.
		StopRecord();
		StopPlayRecord();
	}
}
