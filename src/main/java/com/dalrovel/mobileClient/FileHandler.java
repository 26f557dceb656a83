/*
 * Holds the app's asset manager and two base directory paths, each ending in a slash;
 * setAssetManager must run before the other methods, which build on these paths.
 */
package com.dalrovel.mobileClient;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

/**
 * @Description: 资源与存档路径.
 */
public class FileHandler
{
	public static String RESOURCE_PATH = "";
	public static String EXTRESOURCE_PATH = "";
	public static AssetManager m_kAssetManager = null;

	public static void setAssetManager(Context _kContext)
	{
		m_kAssetManager = _kContext.getAssets();
		RESOURCE_PATH = _kContext.getExternalFilesDir(null).getAbsolutePath() + "/";
		EXTRESOURCE_PATH = _kContext.getObbDir().getAbsolutePath() + "/";
	}

	/**
	 * @Description: 建立游戏写入的目录.
	 */
	public static void checkGoogleBreakDir()
	{
		new File(RESOURCE_PATH + "mobilepack/data/").mkdirs();
	}

	/**
	 * @Description: 语音留言目录.
	 */
	public static String GetRecordFilePath()
	{
		// mkdirs runs on every call, so the folder exists even if it was removed in between; it
		// does nothing when the folder is already there.
		String kPath = RESOURCE_PATH + "record/";
		new File(kPath).mkdirs();
		return kPath;
	}
}
