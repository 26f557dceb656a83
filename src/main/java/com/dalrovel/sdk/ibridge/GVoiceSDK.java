/*
 * Static hooks that mirror activity lifecycle and permission callbacks for a voice engine; every
 * body here is empty, so calling them has no effect.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;

/**
 * @Description: 语音聊天引擎的桥接. 本程序没有调用语音引擎, 各接口暂无事可做.
 */
public class GVoiceSDK
{
	public static void Init(Activity _kActivity)
	{
	}

	public static void onPause()
	{
	}

	public static void onResume()
	{
	}

	public static void onRequestPermissionsResult(int _nRequestCode, String[] _kPermissions, int[] _kGrantResults)
	{
	}
}
