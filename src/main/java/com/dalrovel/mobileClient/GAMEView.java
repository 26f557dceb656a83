package com.dalrovel.mobileClient;

/**
 * @Description: 游戏视图. 只保留 TextInputRunnable 用到的 Renderer.
 */
public class GAMEView
{
	public interface Renderer
	{
		public void OnTextInput(int _nType, int _nStatus, byte[] _kText);
	}
}
