/*
 * Wires the game activity to the account SDK: Init stores the application context and creates the
 * shared XlAccountAPI instance with listeners that forward login and lifecycle codes to the
 * activity and turn a login cancel into a call to IsQuit. Login opens the startup or signed-in
 * screen with request code 6005, and the lifecycle hooks have empty bodies.
 */
package com.dalrovel.sdk.ibridge;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.dalrovel.mobileClient.GAMENativeActivity;
import com.dalrovel.sdk.XlAccountAPI;
import com.dalrovel.sdk.XlLoginedActivity;
import com.dalrovel.sdk.XlStartupActivity;
import com.dalrovel.sdk.XlUtil;

/**
 * @Description: 游戏与登入SDK的桥接.
 */
public class JXLSDKMgr
{
	public static final int LOGIN_REQUEST_CODE = 6005;

	public static void Init(final GAMENativeActivity _kActivity)
	{
		XlUtil.Init(_kActivity.getApplicationContext());
		XlAccountAPI.m_Inst = new XlAccountAPI();
		XlAccountAPI.m_Inst.setOnLoginProcessListener(new XlAccountAPI.OnLoginProcessListener()
		{
			@Override
			public void onLoginProcess(int _nCode)
			{
				_kActivity.OnLoginResult(_nCode);
			}
		});
		XlAccountAPI.m_Inst.setOnLifeCycleListener(new XlAccountAPI.OnLifeCycleListener()
		{
			@Override
			public void onLifeCycle(int _nCode)
			{
				_kActivity.OnLifeCycleResult(_nCode);
			}
		});
		XlAccountAPI.m_Inst.setOnEventListener(new XlAccountAPI.OnEventListener()
		{
			@Override
			public void onEventCall(String _kEvent)
			{
				// 不登入无法进行游戏, 询问是否退出
				if(_kEvent.equals("login_cancel"))
				{
					GAMENativeActivity.IsQuit();
				}
			}
		});
	}

	/**
	 * @Description: 开启登入画面: 已有保存的用户时为已登入画面, 否则为开始画面.
	 */
	public static void Login(Activity _kActivity)
	{
		// Any nonzero saved status, as set by a successful sign-in, opens XlLoginedActivity;
		// Logout clears the saved data, so the next call opens the startup screen.
		Class<?> kScreen = (XlAccountAPI.GetLoginStatus() == 0) ? XlStartupActivity.class : XlLoginedActivity.class;
		_kActivity.startActivityForResult(new Intent(_kActivity, kScreen), LOGIN_REQUEST_CODE);
	}

	public static String getDeviceID()
	{
		// Reads through GAMENativeActivity.thisActivity, so this throws NullPointerException if
		// that field is not set.
		return Settings.Secure.getString(GAMENativeActivity.thisActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
	{
	}

	public static void onStart()
	{
	}

	public static void onStop()
	{
	}

	public static void onPause()
	{
	}

	public static void onResume()
	{
	}

	public static void onDestroy(Activity _kActivity)
	{
	}
}
