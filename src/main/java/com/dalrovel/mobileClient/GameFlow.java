/*
 * Runs the startup steps as a poll on the main looper: the constructor posts the first run, and
 * each run checks the activity's static flags, may move one step forward, then reposts itself
 * after 100 ms until the login result is seen. A missing or finishing activity stops the loop for
 * good, since that early return posts nothing.
 */
package com.dalrovel.mobileClient;

import android.os.Handler;
import android.os.Looper;

import com.dalrovel.sdk.ibridge.JXLSDKMgr;

/**
 * @Description: 启动流程: 权限, 网络检查, 初始化, 登入. 在主线程上定时执行, 完成后停止.
 */
public class GameFlow implements Runnable
{
	enum EFlowStep
	{
		eFS_Permission,
		eFS_CheckNetwork,
		eFS_WaitNetwork,
		eFS_WaitLogin,
		eFS_Done,
	}

	private Handler m_kHandler = new Handler(Looper.getMainLooper());
	EFlowStep m_eStep = EFlowStep.eFS_Permission;

	public GameFlow()
	{
		m_kHandler.post(this);
	}

	@Override
	public void run()
	{
		GAMENativeActivity kActivity = GAMENativeActivity.thisActivity;
		if(kActivity == null || kActivity.isFinishing())
		{
			return;
		}
		switch(m_eStep)
		{
		case eFS_Permission:
			if(GAMENativeActivity.m_bIsPermissionExplain)
			{
				break;
			}
			// While fewer required permissions are counted than needed, ask again only when
			// m_bIsNecessaryPermissionOk allows it; once all are counted, wait for
			// m_bIsPermissionOk before moving on.
			if(GAMENativeActivity.m_nNecessaryPermissionCount < GAMENativeActivity.m_nNecessaryPermissionTotal)
			{
				if(GAMENativeActivity.m_bIsNecessaryPermissionOk)
				{
					kActivity.RequestPermissions(true);
				}
			}
			else if(GAMENativeActivity.m_bIsPermissionOk)
			{
				m_eStep = EFlowStep.eFS_CheckNetwork;
			}
			break;
		case eFS_CheckNetwork:
			// 无网络时等待对话框的OK清除 m_bReCheckNetwork 再检查
			if(!GAMENativeActivity.m_bReCheckNetwork)
			{
				// With no network the flag is set and this step idles until something else clears
				// it; any other network type moves on.
				if(kActivity.CheckNetworkState(true) == GAMENativeActivity.networktype.eNT_none)
				{
					GAMENativeActivity.m_bReCheckNetwork = true;
				}
				else
				{
					m_eStep = EFlowStep.eFS_WaitNetwork;
				}
			}
			break;
		case eFS_WaitNetwork:
			if(GAMENativeActivity.m_bIsNetworkOk)
			{
				// Initialize and login run once, on the single tick where m_bIsNetworkOk is first
				// seen true, because the step changes right after.
				kActivity.OnInitialize();
				JXLSDKMgr.Login(kActivity);
				m_eStep = EFlowStep.eFS_WaitLogin;
			}
			break;
		case eFS_WaitLogin:
			if(kActivity.m_bLoginResult)
			{
				m_eStep = EFlowStep.eFS_Done;
			}
			break;
		default:
			break;
		}
		if(m_eStep != EFlowStep.eFS_Done)
		{
			m_kHandler.postDelayed(this, 100);
		}
	}
}
