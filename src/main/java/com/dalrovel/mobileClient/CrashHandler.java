/*
 * Installs one shared handler as the process-wide default for uncaught exceptions and remembers
 * the handler it replaced. On a crash after initPath has set the folder, it writes a log with the
 * device id, app version, time and stack trace, then passes the exception on to the remembered
 * handler.
 */
package com.dalrovel.mobileClient;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Date;

/**
 * @Description: 未捕获异常时写下崩溃报告, 再交给原来的处理者.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler
{
	private static CrashHandler m_kInstance = null;
	private static String m_kDeviceID = "";

	private Context m_kContext;
	private Thread.UncaughtExceptionHandler m_kDefaultHandler;
	private String m_kCrashPath = null;

	public static void init(Context _kContext)
	{
		if(m_kInstance == null)
		{
			m_kInstance = new CrashHandler();
		}
		// Comparing with the current default keeps a repeated init from saving the instance as its
		// own previous handler, which would make uncaughtException call itself endlessly.
		if(Thread.getDefaultUncaughtExceptionHandler() != m_kInstance)
		{
			m_kInstance.m_kDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(m_kInstance);
		}
		m_kInstance.m_kContext = _kContext.getApplicationContext();
	}

	public static CrashHandler getInstance()
	{
		return m_kInstance;
	}

	public static void setDeviceID(String _kDeviceID)
	{
		m_kDeviceID = _kDeviceID;
	}

	public void initPath()
	{
		m_kCrashPath = FileHandler.RESOURCE_PATH + "crash/";
		new File(m_kCrashPath).mkdirs();
	}

	@Override
	public void uncaughtException(Thread _kThread, Throwable _kThrowable)
	{
		// Before initPath runs, no log is written, but the chained handler below still gets the
		// exception.
		if(m_kCrashPath != null)
		{
			Date kDate = new Date();
			try
			{
				String kVersion = m_kContext.getPackageManager().getPackageInfo(m_kContext.getPackageName(), 0).versionName;
				// The name uses epoch milliseconds, so a crash at 1000 ms writes crash-1000.log
				// and each crash gets a separate file.
				PrintWriter kWriter = new PrintWriter(new FileWriter(m_kCrashPath + "crash-" + kDate.getTime() + ".log"));
				kWriter.println("device: " + m_kDeviceID);
				kWriter.println("version: " + kVersion);
				kWriter.println("time: " + kDate);
				_kThrowable.printStackTrace(kWriter);
				kWriter.close();
			}
			catch(Exception e)
			{
				// A failure while writing the log is only logged, so chaining to the previous
				// handler still happens.
				Log.e("CrashHandler", e.toString());
			}
		}
		// With no previous handler saved, nothing more is done here.
		if(m_kDefaultHandler != null)
		{
			m_kDefaultHandler.uncaughtException(_kThread, _kThrowable);
		}
	}
}
