/*
 * Text box actions that GameActivityHandler calls on the main thread: show with a keyboard type
 * and text, or hide.
 */
package com.dalrovel.mobileClient;

/**
 * @Description: GameActivityHandler 转交给Activity的输入框操作.
 */
public interface GameActivityHandlerInterface
{
	public void ShowEdit(int _nKeyBoardType, String _strText);
	public void HideEdit();
}
