/*
 * Routes text box requests onto the main looper: init builds the instance and stores it in GAMELib
 * so other code can post to it, and each message is passed to the activity's interface.
 */
package com.dalrovel.mobileClient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * @Description: 主线程Handler. 消息1显示输入框, 消息2隐藏输入框.
 */
public class GameActivityHandler extends Handler
{
	private GameActivityHandlerInterface m_kInterface;

	private GameActivityHandler(GameActivityHandlerInterface _kInterface)
	{
		super(Looper.getMainLooper());
		m_kInterface = _kInterface;
	}

	public static GameActivityHandler init(GameActivityHandlerInterface _kInterface)
	{
		GAMELib.m_kGameActivityHandler = new GameActivityHandler(_kInterface);
		return GAMELib.m_kGameActivityHandler;
	}

	@Override
	public void handleMessage(Message _kMsg)
	{
		switch(_kMsg.what)
		{
		// Message 1 carries the keyboard type in arg1 and the starting text as a String in obj;
		// any what value other than 1 or 2 is ignored.
		case 1:
			m_kInterface.ShowEdit(_kMsg.arg1, (String) _kMsg.obj);
			break;
		case 2:
			m_kInterface.HideEdit();
			break;
		}
	}
}
