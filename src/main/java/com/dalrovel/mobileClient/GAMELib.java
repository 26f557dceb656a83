/*
 * Declares the Java side of the native engine's JNI entry points, all static, plus two static
 * slots that Java code fills for shared use: the input method manager and the main-thread handler
 * stored by GameActivityHandler.init. None of these methods has a Java body, so calling one before
 * the engine library is loaded throws UnsatisfiedLinkError.
 */
package com.dalrovel.mobileClient;

import android.app.Activity;
import android.view.inputmethod.InputMethodManager;

/**
 * @Description: 与Native引擎的JNI桥接. 引擎库由NativeActivity按 android.app.lib_name 载入.
 */
public class GAMELib
{
	public static InputMethodManager m_kInputMethodManager = null;
	public static GameActivityHandler m_kGameActivityHandler = null;

	public static native void OnInitialize(Activity _kActivity, String _kName, int _nWidth, int _nHeight);
	public static native void OnTouch(int _nAction, int _nID, float _fX, float _fY);
	/**
	 * The path setters take raw bytes rather than a String, so the caller picks the encoding;
	 * SetObbPath is the exception and takes a String.
	 */
	public static native void SetResourcePath(boolean _bAPK, byte[] _kPath);
	public static native void SetObbPath(String _kPath);
	public static native void OnLoadNativeCrashHandler();
	public static native void OnSetAssetPath(byte[] _kPath);
	public static native void SetPatchPath(byte[] _kPath);
	public static native void SetUserDataPath(byte[] _kPath);
	public static native void OnSetVersion(byte[] _kVersion);
	public static native void SetPlayMovieResult(int _nResult);
	public static native void OnBackPress();
	public static native void OnVolumeMute();
	public static native void OnUpdateLocateData(double _dLatitude, double _dLongitude);
	public static native void SetNoGryoSensor(boolean _bNoSensor);
	public static native void OnUpdateAccelerometerData(float _fX, float _fY, float _fZ);
	public static native void OnUpdateGryoscopeData(float _fX, float _fY, float _fZ, long _nTimestamp);
	public static native void OnUpdateCameraTrack();
	public static native void OnUpdateRecordData(byte[] _kData, int _nSize);
	public static native void OnTakeScreenShotFullFileName(String _kFileName);
	public static native void OnTextInput(int _nType, int _nStatus, byte[] _kText);
}
