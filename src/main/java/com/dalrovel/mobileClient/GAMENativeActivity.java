/*
 * Runs the game as a NativeActivity and connects its SurfaceView, touch input, a hidden text field
 * and device services (network, battery, signal, location, sensors, audio, screenshots,
 * permissions) to the native side through static GAMELib calls. Most static methods here are entry
 * points that reach the running instance through the static thisActivity field, so they assume
 * onCreate has already set it. onCreate builds the views, starts crash reporting and the
 * permission flow; OnInitialize then passes resource, obb and version data to native code, creates
 * location, sensor and recorder objects and sets m_bInitialize. onPause and onResume stop and
 * restart those services only after that flag is true. Text entry goes from StartTextInput through
 * a handler message, ShowEdit and the EditText's watcher, which streams UTF-8 text back to native
 * code until a newline ends entry.
 */
package com.dalrovel.mobileClient;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NativeActivity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InputQueue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meywood.aura2.sea.R;
import com.dalrovel.Touch.JTouchManager;
import com.dalrovel.sdk.ibridge.GVoiceSDK;
import com.dalrovel.sdk.ibridge.JXLSDKMgr;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is itself the SensorEventListener handed to every CSensorContext, so all sensor
 * events arrive in onSensorChanged below. It is also the SurfaceHolder callback registered on
 * mView's holder, which is why surfaceChanged is overridden.
 */
public class GAMENativeActivity extends NativeActivity implements GameActivityHandlerInterface, SensorEventListener, SurfaceHolder.Callback2
{
  private static final String TAG = GAMENativeActivity.class.getSimpleName(); 
  /**
   * Set to true on every path that finishes the activity because of a quit, update, data-check,
   * network or permission dialog, and by ForceQuit.
   */
  static boolean mExitGame = false;
	 
  //处理网络状态
  public static ProgressDialog 	m_ProgressDialog = null;
  /**
   * Set by CheckNetworkState and set to true when the acceptNetwork dialog's OK button is pressed.
   */
  public static boolean			m_bIsNetworkOk = false;
  /**
   * When true, CheckNetworkState asks the user to accept the download even on wifi instead of
   * marking the network usable at once.
   */
  public static boolean			m_isFirstDownload = false;
  /**
   * Cleared when the OK button of a checkNet dialog is pressed.
   */
  public static boolean			m_bReCheckNetwork = false;
  
  /**
   * Becomes true once every permission in the resource array has been handled, or at once below
   * Android M.
   */
  public static boolean			m_bIsPermissionOk = false;
  public static boolean			m_bIsNecessaryPermissionOk = false;
  public static boolean			m_bIsPermissionExplain = false;
  /**
   * Set to the length of permissions_name_array when RequestPermissions(true) runs; zero below
   * Android M.
   */
  public static int				m_nNecessaryPermissionTotal = 0;
  /**
   * Index of the next permission to request; it also indexes permissions_value_array and
   * permission_warning_array in onRequestPermissionsResult, so the three arrays must stay aligned
   * and equally long.
   */
  public static int				m_nNecessaryPermissionCount = 0;
  public static boolean			m_bInitialize = false;
  
  /**
   * Filled by GetPackageInfo during onCreate; it stays empty if the package lookup fails.
   */
  public static String 		m_kPackageVersion = "";
  public static Integer 		m_nTargetSdkVersion = 0;
  
  /**
   * Static, so it survives a second activity instance created in the same process; onCreate uses
   * it to detect that case.
   */
  protected static  boolean m_bCreated = false;
  
  EditText editText ;
  
  public FrameLayout fl;
  
  public String m_kTargetDir;
  
  /**
   * @Description: 网络类型
   */
  public enum networktype
  {
    eNT_none,//无网络
    eNT_2G,//2G
    eNT_3G,//3G
    eNT_4G,//4G
    eNT_Wifi,//Wifi网络
  }
  //网络类型
  


  public static GAMENativeActivity 	thisActivity;
  SurfaceView mView;
  
  GameFlow	mGameFlow;
  
  public enum eDialogMode
  {
    isQuit,
    msg,
    checkNet,
    acceptNetwork,
    apkupdate,
    datacheck,
    forceQuit,
    delegateCallBack,
  }

  interface IDialogButtonCallBack
  {
	  public void onButtonCallBack(String _kButtonName);
  }
    
    /**
     * 电池电量检测
     *
     */
    public class BatteryReceiver extends BroadcastReceiver {
    	/**
    	 * Raw "level" extra from the last battery broadcast, 0 if the extra is absent; it is not
    	 * divided by the broadcast's scale.
    	 */
    	public int 	m_nLevel;
        @Override
        public void onReceive(Context kContext, Intent kIntent) {
            m_nLevel = kIntent.getIntExtra("level", 0);
        }
    }
    
    /**
     * 信号检测
     *
     */
    public class PhoneStateMonitor extends PhoneStateListener
    {		
    	public int m_nSignalStrength; //接收到的信号强度 0 - 100
  	    @Override
    	  public void onSignalStrengthsChanged(SignalStrength kSignalStrength)
    	  {
  		    super.onSignalStrengthsChanged(kSignalStrength);
  		    // getLevel returns 0 to 4, so the stored value moves in steps of 25: level 3 gives 3 /
  		    // 4.0 * 100 = 75.
  		    m_nSignalStrength = (int) ((kSignalStrength.getLevel() / 4.0f) * 100);//信号等级换算为 0 - 100
    	  }
    	    
    }
        
    /**
     * 电池电量
     */
    private BatteryReceiver m_kBatteryInfo;
    
    @Override
    public void onInputQueueCreated(InputQueue queue)
    {
    	super.onInputQueueCreated(queue);
    }
    
    @Override
    public void onInputQueueDestroyed(InputQueue queue)
    {
    	super.onInputQueueDestroyed(queue);
    }
    
    /**
     * @Description: Touch事件触发类
     */
    private class Touch implements View.OnTouchListener 
    {
      /**
       * Tracks pointers by ID; a non-null result from OnMove is what lets a move be forwarded to
       * native code.
       */
      JTouchManager m_kTouchManager = new JTouchManager();
      
      public boolean onTouch(View v, MotionEvent event) 
      {
        // The mask removes the pointer-index bits, so a second finger's ACTION_POINTER_DOWN
        // compares equal to the constant.
        int nAction = event.getAction() & MotionEvent.ACTION_MASK;
        // A new finger touching the screen while GAMELib.m_kInputMethodManager is set (that is,
        // while the keyboard is open) ends text input first.
        if((GAMELib.m_kInputMethodManager != null) && (nAction == MotionEvent.ACTION_POINTER_DOWN || nAction == MotionEvent.ACTION_DOWN) )
        {
          thisActivity.EndTextInput();
        }
        int index = 0;
        switch (nAction) 
        {
          // Falls through on purpose: for a secondary pointer the index comes from the action
          // bits, while for ACTION_DOWN it stays 0, the only pointer.
          case MotionEvent.ACTION_POINTER_DOWN:
        	  index = getIndex(event);
          case MotionEvent.ACTION_DOWN:
          {
        	int ID = event.getPointerId(index);
            float x = event.getX(index);
            float y = event.getY(index);
            
            m_kTouchManager.OnDown(ID, x,y);
            
            // Native touch codes used here: 0 for down, 1 for up, 2 for move, each with the
            // pointer ID and view coordinates.
            GAMELib.OnTouch(0, ID, x,y);
          }
          break;
          case MotionEvent.ACTION_POINTER_UP:
        	  index = getIndex(event);
          case MotionEvent.ACTION_UP:
          {
        	
            int ID = event.getPointerId(index);
            float x = event.getX(index);
            float y = event.getY(index);
        	
            m_kTouchManager.OnUp(ID, x,y);
            
            GAMELib.OnTouch(1, ID, x,y);
          }
          break;
          case MotionEvent.ACTION_MOVE:
          {         	
              // A move event carries every active pointer, so each pointer is checked and
              // forwarded separately.
              final int touchCounter = event.getPointerCount();
              for (int i = 0; i < touchCounter; i++) 
              {            	  
            	  int ID = event.getPointerId(i);
                  float x = event.getX(i);
                  float y = event.getY(i);
                  
            	  if (m_kTouchManager.OnMove(ID, x, y) != null)
            	  {
            		  float ox = 0;
            		  float oy = 0; 
            		  if (Math.abs(ox-x) > 2.0f && Math.abs(oy-y) > 2.0f)
            		  {
            	            GAMELib.OnTouch(2,ID, x,y);  
            		  }
            		  
            	  }      
              }
          }
          break;
        }
        return true;
      }

      private int getIndex(MotionEvent event) 
      {
        // The pointer index sits in the bits above the action code. For example, action 0x0105 is
        // ACTION_POINTER_DOWN (5) for the pointer at index 1, since (0x0105 & 0xff00) >> 8 = 1.
        return (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
      }
    }

    /**
     * @Description: 开启全屏显示
     */
    public void SetFullScreen()
	{
		View decorView = getWindow().getDecorView();
		// Before KitKat only the status bar can be hidden, and low-profile dims the navigation
		// buttons.
		int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LOW_PROFILE;

		// 确保API level满足要求
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
		{
			// From KitKat on the navigation bar is hidden as well, and IMMERSIVE_STICKY lets a
			// swipe show the bars for a moment without clearing these flags.
			uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
		}

		decorView.setSystemUiVisibility(uiOptions);
	}

    /**
     * @Description: 重载Activity函数
     * @param hasFocus
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) 
    {   
       super.onWindowFocusChanged(hasFocus);
       // Applied again whenever the window regains focus, for example after a dialog or the
       // keyboard closes, so the game returns to full screen.
       if (hasFocus)
       {
           SetFullScreen();
       }
    }
        
	public void SetARMode(boolean _bARMode)
	{
		
	}
	
    @Override 
    protected void onCreate(Bundle icicle) 
    {	    	
        // Assigned before anything else because InitCrachHandler and every static entry point read
        // thisActivity.
        thisActivity = this;
                        
        InitCrachHandler();  
        super.onCreate(icicle);
        
        // A second onCreate in the same process finds the static flag already set and kills the
        // whole process, so only one instance ever runs.
        if(m_bCreated)
        {
        	android.os.Process.killProcess(android.os.Process.myPid());
        	System.exit(10);
        }
        m_bCreated = true;
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // Releases the window surface that NativeActivity claimed in super.onCreate, so the
        // SurfaceView created next provides the surface through this activity's holder callbacks
        // instead.
        getWindow().takeSurface(null);
        
        mView = new SurfaceView(this);
        mView.getHolder().addCallback(this);
        super.setContentView(mView);
        mView.setOnTouchListener(new Touch());
        
        Log.i("GAMENativeActivity", Build.CPU_ABI);
        
        // On armeabi-v7a the surface uses the 16-bit RGB_565 pixel format; other ABIs keep the
        // holder's default format.
        if(Build.CPU_ABI.equals("armeabi-v7a"))
        {
        	mView.getHolder().setFormat(PixelFormat.RGB_565); 
        }
        
			
        // Handles the local broadcast sent by SetFixedScreenSize. It sets the surface buffer size
        // and the view's layout size separately, so the game can render at one resolution and have
        // it scaled to another. Missing extras default to 1280x720.
        this.mMessageReceiver = new BroadcastReceiver() {  
            @Override  
            public void onReceive(Context context, Intent intent) {  
                if(intent.getStringExtra("method") == "SetFixedScreenSize")   
                {
                	int width = intent.getIntExtra("width", 1280); 
                	int height = intent.getIntExtra("height", 720); 
                	int fixed_width = intent.getIntExtra("fixed_width", 1280);
                	int fixed_height = intent.getIntExtra("fixed_height", 720);
       
                	thisActivity.mView.getHolder().setFixedSize(fixed_width, fixed_height);
                	
                	ViewGroup.LayoutParams lp = thisActivity.mView.getLayoutParams();
                    lp.width = width;
                    lp.height = height;             
                	thisActivity.mView.setLayoutParams(lp);
                }  
            }  
        };
        
        // Keeps an existing GameFlow, so only the first pass through onCreate creates one.
        if(mGameFlow == null)
    	{
    		mGameFlow = new GameFlow();
    	}	 
        
        GAMELib.OnInitialize(this, getClass().getSimpleName(), mView.getWidth(), mView.getHeight());
    
        
        // Listens for the action "intentKey", which is the action SetFixedScreenSize uses.
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver,  
        new IntentFilter("intentKey"));
        
        // Replacing the content view detaches mView from the earlier root, which is what allows it
        // to be added to the layout's viewObj frame below.
        this.setContentView(R.layout.app);
        ARMode = false;
        fl =(FrameLayout) findViewById(R.id.viewObj);
        fl.addView(mView);
        // The EditText is stacked over the game view at full width and stays GONE until
        // ShowEditRunnable shows it.
        editText = new CustomEditText(this);
        editText .addTextChangedListener(new TextWatcherEx());
        editText.setOnEditorActionListener(new EditTextActionListener());
        this.addContentView(editText,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
       
        editText.setVisibility(View.GONE);
        
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        SetFullScreen();
        // 获取当前app版本
        GetPackageInfo();
        
        // When an explanation dialog is shown, the permission request starts from that dialog's
        // button instead; otherwise it starts here.
        if (!ShowPermissionExplain())
        	RequestPermissions(true);
        InitTelephony();
    	InitBatteryInfo();
    	
        JXLSDKMgr.Init(this);
        GVoiceSDK.Init(this);
    }
	
    public GameFlow GetGameflow()
    {
    	return mGameFlow;
    }
    
	private BroadcastReceiver mMessageReceiver;
	
	
	/**
	 * Restarts the activity with its own launch intent and no transition animation: the current
	 * instance finishes and a new one starts from the same intent.
	 */
	public static void FullCheckRestart()
	{
		Log.i("GAMEActivity", "onRestart");
	     	Intent intent = thisActivity.getIntent();
	     	thisActivity.overridePendingTransition(0,0);
	     	intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
	     	thisActivity.finish();
	     	thisActivity.overridePendingTransition(0,0);
	     	thisActivity.startActivity(intent);
	}
		
	/**
	 * @Description: 初始化完成.
	 */
	public void OnInitialize()
	{
		// The APK path is sent first, before FileHandler and the obb lookup. OnInitialize must run
		// after onCreate, because InitObbInfomation needs the version code and package name that
		// GetPackageInfo stores.
		ApplicationInfo appInfo = thisActivity.getApplicationInfo();    
		String kAppSourceAPK = appInfo.sourceDir;
		
		GAMELib.SetResourcePath(true, kAppSourceAPK.getBytes());
		
		FileHandler.setAssetManager(this);
		FileHandler.checkGoogleBreakDir();
		InitObbInfomation();
		
		// CheckUrlScheme rewrites the ini file under RESOURCE_PATH before the resource path is
		// sent to native code.
		CheckUrlScheme(); 
		SendResourcePathToNative();
  		SendVerNameToNative();	
		
		InitNativeCrachHandler();
		
		InitLocation();
		InitSensors();
		InitRecorder();
		
		// Only from this point do onPause and onResume stop and restart sensors, telephony,
		// recorders and location.
		m_bInitialize = true;
	}
	
    private int m_nVersionCode;
    private String m_kPackageName;
    public void InitObbInfomation()
    {
    	// Tries the expansion file named main.<versionCode>.<package>.obb first; for version code
    	// 12 and package a.b this is "main.12.a.b.obb" under EXTRESOURCE_PATH.
    	String kObbfileName = FileHandler.EXTRESOURCE_PATH + "main."+ Integer.toString(m_nVersionCode) + "." + m_kPackageName + ".obb";
    	File kObbfile = new File(kObbfileName);
    	if(kObbfile.exists())
    	{
    		GAMELib.SetObbPath(kObbfileName);
    	}
    	else
    	{
            // Fallback name from the OBBFileName resource; if neither file exists, no obb path is
            // sent to native code.
            kObbfileName = FileHandler.EXTRESOURCE_PATH + getResources().getString(R.string.OBBFileName);
            Log.d(TAG, "obbfile = " + kObbfileName);
        	File kObbfile1 = new File(kObbfileName);
        	if(kObbfile1.exists())
        	{
        		GAMELib.SetObbPath(kObbfileName);
        	}
    	}
    }
    
    /**
	 * @Description: 初始化电话信号监听.
	 */
	private TelephonyManager m_kTelephonyMgr;
	private PhoneStateMonitor m_kMonitor;
	void InitTelephony()
	{
		// The manager and the signal monitor are created together the first time only; later calls
		// change nothing.
		if(m_kTelephonyMgr == null)
		{
			m_kTelephonyMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			if(m_kMonitor == null)
			{
				m_kMonitor = new PhoneStateMonitor();
			}
		}
	}
    /**
	 * @Description: 开始监听信号强度.
	 */
    void StartListenTelephony()
    {
    	if(m_kTelephonyMgr != null && m_kMonitor != null)
    	{
    		// Signal-strength updates run only between onResume and onPause, which call this and
    		// StopListenTelephony.
    		m_kTelephonyMgr.listen(m_kMonitor, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
    	}
    }
    
    void StopListenTelephony()
    {
    	if(m_kTelephonyMgr != null && m_kMonitor != null)
    	{
    		m_kTelephonyMgr.listen(m_kMonitor, PhoneStateListener.LISTEN_NONE);
    	}
    }
	
	
	/**
	 * @Description: 初始化电池接口.
	 */
	void InitBatteryInfo()
	{
		// Registered once; ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the
		// current level as soon as it is registered.
		if(m_kBatteryInfo == null)
		{
			m_kBatteryInfo = new BatteryReceiver();
	        registerReceiver(m_kBatteryInfo, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		}
	}
	/**
	 * @Description: 初始化CrachHandler.
	 */
	public void InitCrachHandler()
	{
		// Runs before super.onCreate, so crash reporting is active for the rest of creation.
		CrashHandler.init(thisActivity);
		CrashHandler.setDeviceID(JXLSDKMgr.getDeviceID());
	}
	/**
	 * @Description: 初始化NativeCrachHandler.
	 */
	public void InitNativeCrachHandler()
	{
		// Runs after the resource paths are set up in OnInitialize, then loads the native crash
		// handler.
		CrashHandler.getInstance().initPath();
		GAMELib.OnLoadNativeCrashHandler();
	}
	
	/**
	 * @Description: ExitGame的Java实现方法
	 */
	public static void DoExit()
	{
		
	}

	public void OnLifeCycleResult(int _nResult)
	{
		
	}
	public void OnLoginResult(int _nResult)
	{
		// Records that a login result arrived, whatever its value.
		m_bLoginResult = true;
	}
	public void OnFirstRegisterResult(int _nResult)
	{
		
	}
	public static void OnLogin()
	{
	}
  /**
   * Expects "title:message" with at least one colon: "Error:Bad data" gives the title "Error" and
   * the message "Bad data", and any text after a second colon is dropped.
   */
  public static void ShowCheckDataDialog(final String _data)
  {
	  String[] list = _data.split(":");
	  final String title =  list[0];
	  final String msg =  list[1];
	  
	  // Pressing OK on a datacheck dialog finishes the activity.
	  ShowDialog(eDialogMode.datacheck, title, msg);
  }
	/**
	 * Pressing OK opens the app's store page and finishes; Cancel also finishes.
	 */
	public static void OpenAPKUpdateDialog()
	{
		final String title = thisActivity.getResources().getString(R.string.ver_uptodate_title);
		final String msg = thisActivity.getResources().getString(R.string.ver_uptodate_msg);
		
		ShowDialog(eDialogMode.apkupdate, title, msg);
	}

	/**
	 * An empty URL falls back to the store details page for this package. If no activity can open
	 * the URL, the error is only logged.
	 */
	public static void OpenAPKUpdate(String _url)
	{		
		final String  appName = thisActivity.getPackageName();
		final  String url = "http://play.google.com/store/apps/details?id=" + appName;
		
		Intent intent;
		
		if(_url.isEmpty())
		{
			_url = url;
		}
		try
		{
			intent =  new Intent(Intent.ACTION_VIEW,
  	                    Uri.parse(_url));			
			thisActivity.startActivity(intent);
		}catch(ActivityNotFoundException e)
		{
			Log.e("OpenAPKUpdate", e.toString());
		}
		
	}
	/**
	 * A null URL is logged and ignored; an unopenable URL is logged without throwing.
	 */
	public static void OpenHttp(String _kUrl)
	{		
		if(_kUrl == null)
		{
			Log.i("OpenHttp", "can't get http address.");
		}
		else
		{
			Log.i("OpenHttp", _kUrl);
			try
			{
				Intent kIntent =  new Intent(Intent.ACTION_VIEW, Uri.parse(_kUrl));
				thisActivity.startActivity(kIntent);
			}catch(ActivityNotFoundException e)
			{
				Log.e("OpenHttp", e.toString());
			}
		}
	}
	
	
	/**
	 * @Description: 发送资源路径到Native层.
	 */
	void SendResourcePathToNative()
	{	        		
    	// The same mobilepack directory is sent to native code as the asset path, the patch path
    	// and the user-data path.
    	String kPath = FileHandler.RESOURCE_PATH + "mobilepack/";
    	    	
		Log.i("SetAssetPath", kPath);
		
		GAMELib.OnSetAssetPath(kPath.getBytes());
		GAMELib.SetPatchPath(kPath.getBytes());
		GAMELib.SetUserDataPath(kPath.getBytes());
		
	}
	/**
	 * @Description: 发送版本号到Native层.
	 */
	void SendVerNameToNative()
	{	        		
		GAMELib.OnSetVersion(GetAndroidVersionName().getBytes());
	}
	/**
	 * @Description: 取得当前APK的VersionName.
	 */
	public static String GetAndroidVersionName()
	{
		return m_kPackageVersion;
	}
		
	/**
	 * @Description: 播放影片.
	 * @param filename  影片路径
	 * @param looping 是否循环播放
	 */
	public static void PlayMovie(String filename,int looping)
	{
		// Does nothing when no activity is running.
		if (thisActivity != null)
			{thisActivity.OpenPlayVideoActivity(filename, looping);}
	}
	/**
	 * @Description: 播放影片.
	 * @param filename  影片路径
	 * @param looping 是否循环播放
	 */
	public int OpenPlayVideoActivity(String filename, int looping)
	{
        // PlayVideoActivity receives the file name, the internal "pack/" path and the patch
        // directory. Its result comes back to onActivityResult under m_nVideoActivityRequestCode,
        // and this method always returns 0.
        Intent intent = new Intent();
        intent.setClass(this, PlayVideoActivity.class);
        Bundle bundle = new Bundle();
        String kFullName = filename;
        String kPatchPath = FileHandler.RESOURCE_PATH + "mobilepack/"; 
        bundle.putString("filename", kFullName);
        bundle.putString("InteralPath", "pack/");
        bundle.putString("PatchPath", kPatchPath);
        bundle.putInt("looping", looping);
        intent.putExtras(bundle);
     
        this.startActivityForResult(intent, m_nVideoActivityRequestCode);
        return 0;
	}
	
	private final int m_nVideoActivityRequestCode =  1001;
	

	
	
	/**
	 * @Description: 播放影片回调, 其余结果转交SDK处理.
	 */
    @Override 
    protected void onActivityResult(int _nRequestCode, int _nResultCode, Intent _kData)
    {
    	// Only the video request is translated: RESULT_OK sends 1 and RESULT_CANCELED sends 0 to
    	// native code, and no result is sent if the returned intent or its extras are null. Every
    	// result, video or not, is then passed to JXLSDKMgr.
    	if(m_nVideoActivityRequestCode == _nRequestCode )
    	{
    		super.onActivityResult(_nRequestCode, _nResultCode, _kData);	 
    	 	if(_kData != null )
    	 	{
	    	    Bundle bundle = _kData.getExtras();    	    
	    	    if(bundle != null)
	    	    {
	 	    	switch(_nResultCode)
	 	    	{
	 	    	case Activity.RESULT_OK:
	 	    		GAMELib.SetPlayMovieResult(1);
	 	    	break;
	 	    	case Activity.RESULT_CANCELED:
	 	    		GAMELib.SetPlayMovieResult(0);
	 	    	break;
	 	    	}
	    	    }
    	 	}
    	}
    	
    	JXLSDKMgr.onActivityResult(_nRequestCode, _nResultCode, _kData);
    }
    
    @Override
	public void onStart()
	{
		super.onStart();
    	JXLSDKMgr.onStart();
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
    	JXLSDKMgr.onStop();
	}
    
    @Override 
    public void onLowMemory() 
    {
        super.onLowMemory();
    }   
        
    /**
     * @Description: 暂停
     */
    @Override 
    protected void onPause() 
    {        
        super.onPause();
        Log.i("GAMENativeActivity", "onPause");
        // Before OnInitialize has run, pausing only logs. Location is stopped only in AR mode,
        // since that is the only mode in which onResume starts it.
        if(m_bInitialize)
        {
        	if(ARMode)
        	{
        		EnableLocate(false);
        	}        	
        	// This is a system-level disable, so each sensor's own enabled flag is kept and
        	// onResume can restore it.
        	SystemSetSensorEnable(false);             
        	StopListenTelephony();
        	// Releases the recorder and players while paused; onResume recreates them through
        	// InitRecorder.
        	ReleaseRecorder();
    		JXLSDKMgr.onPause();
    		GVoiceSDK.onPause();
        }
    }    

    /**
     * @Description: 恢复
     */
    @Override 
    protected void onResume() 
    {
        super.onResume();
        Log.i("GAMENativeActivity", "onResume");
        if(m_bInitialize)
        {
        	if(ARMode)
        	{
        		EnableLocate(true);
        	}        	        
        	// Registers again only the sensors that the game enabled through EnableSensor.
        	SystemSetSensorEnable(true);  	        	
            StartListenTelephony();
            InitRecorder();
            JXLSDKMgr.onResume();
            GVoiceSDK.onResume();
        }
    }
    
    @Override 
    protected void onDestroy() 
    {
    	Log.i("GAMENativeActivity", "onDestroy");
    	System.exit(0);
    	super.onDestroy();
    	JXLSDKMgr.onDestroy(this);
    	EnableLocate(false);
    	StopListenTelephony();
    	SystemSetSensorEnable(false);
    	ReleaseRecorder();
    	editText = null;
    	mView = null;
    	thisActivity = null;
    	fl.removeAllViews();
    	Log.d(TAG, "Destroying helper.");
    	Handler kHandler = new Handler();
    	kHandler.postDelayed(new Runnable() 
    	{
    		@Override
    	    public void run() 
    		{
    			Log.d(TAG, "exit.");
    			System.exit(0);
              }
    	}, 1);
    }

    @Override  
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }
    
    int iBackKeyPress = 0;
    
    public GameActivityHandler m_kHandler = GameActivityHandler.init(this);
    
    /**
     * @Description: 捕捉键盘消息
     * @param keyCode
     * @param event
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {	
    	boolean bStandard = false;//标准返回
    	// Back is always consumed here and forwarded to native code; the counter is reset on the
    	// same press, so it never stays above zero.
    	if (keyCode == KeyEvent.KEYCODE_BACK)
    	{
    	  	iBackKeyPress++;
			bStandard = true;
			GAMELib.OnBackPress();
			iBackKeyPress = 0;
    	}
    	else if(keyCode == KeyEvent.KEYCODE_SEARCH)
    	{
    		
    	}
    	else if(keyCode == KeyEvent.KEYCODE_VOLUME_MUTE)
    	{
    		// Mute shows a message dialog and notifies native code, then still falls through to
    		// the default key handling.
    		ShowDialog(eDialogMode.msg,"VOLUME_MUTE","Really?");
    		GAMELib.OnVolumeMute();
    	}
    	
    	if (bStandard)
    	{
    		return true;
    	}
    	else 
    	{
    		return super.onKeyDown(keyCode, event);
    	}
    }	
    
	/**
	 * Keyboard type of the current input, or -1 after HideEdit; TextWatcherEx reads it to choose
	 * the filtering rules.
	 */
	int m_nKeyBoardType = 0;

	int m_nInputTextLimitCount = 0;

	public static void StartTextInput(int _nKeyBoardType, String _strText)
	{
      	// Message what 1 carries the keyboard type in arg1 and the starting text in obj;
      	// EndTextInput sends what 2 to the same handler. Unlike EndTextInput, this method does not
      	// check that the handler exists.
      	Message msg = Message.obtain();
      	msg.arg1 = _nKeyBoardType;
      	msg.obj = _strText;
      	msg.what = 1;
      	GAMELib.m_kGameActivityHandler.sendMessage(msg);
	}
	
	public static void EndTextInput()
	{
        if(GAMELib.m_kGameActivityHandler != null)
        {
        	GAMELib.m_kGameActivityHandler.sendEmptyMessage(2);
        }
	}
	
    public void ShowEdit(int _nKeyBoardType, String _strText) 
    {
    	m_nKeyBoardType = _nKeyBoardType;
    	// Posted to mView so that the EditText and keyboard changes run on the UI thread.
    	thisActivity.mView.post(new ShowEditRunnable(editText, _nKeyBoardType, _strText));
    }
    
	  /**
	   * Hands text to a renderer's OnTextInput on channel 0 with the given status; nothing happens
	   * when the renderer is null.
	   */
	  public class TextInputRunnable implements Runnable 
	  {
		  byte[] m_ktext;
		  GAMEView.Renderer m_kRenderer;
		  int m_nStatus;
	    	  
	    public TextInputRunnable(GAMEView.Renderer _kRenderer ,int _nStatus, byte[] _ktext)
	    {
	    	m_kRenderer = _kRenderer;
	    	m_nStatus = _nStatus;
	    	m_ktext = _ktext;
	    }
	      
	    public void run() 
	    {
	    	if (m_kRenderer !=null)
	    	{
	    		m_kRenderer.OnTextInput(0,m_nStatus, m_ktext);
	    	}
	    }
	  }
    
    public class ShowEditRunnable implements Runnable 
    {
    	String kEditShowText; 
    	EditText kEditText;
    	int nKeyBoardType;
    	
    	public ShowEditRunnable(EditText _kEditText, int _nKeyBoardType, String _strText)
    	{
    		kEditText = _kEditText;
    		nKeyBoardType = _nKeyBoardType;
    		kEditShowText = _strText;
    	}
		@Override
		public void run() 
		{
			kEditText.setVisibility(View.VISIBLE);
			kEditText.setText(kEditShowText);
		    // Types 0, 2, 4, 6 and any unknown value use plain text, 1 uses password text, 3 and 5
		    // use numbers and 7 uses phone digits. setRawInputType changes only what the keyboard
		    // shows and keeps the field's current key listener.
		    switch(nKeyBoardType)
		    {
			  case 0: //String
			  {
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			  } 
			  break;
			  case 1://passwd
			  {
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT  | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			  }
			  break;
			  case 2:
			  {
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT );
			  }
			  break;
			  case 3://Number
			  {
				  kEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);			   
			  }
			  break;	
			  case 4://Account
			  {
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			  }
			  break;
			  case 5:
			  {				   
				  kEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);				   
			  }
			  break;
			  case 6://Name
			  {				   
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT);				   
			  }
			  break;
			  case 7:
			  {				   
				  kEditText.setRawInputType(InputType.TYPE_CLASS_PHONE);				   
			  }
			  break;
			  default:
			  {
				  kEditText.setInputType(InputType.TYPE_CLASS_TEXT);
			  }
			  break;
		    }
		    // With IME_ACTION_NONE, Enter reaches EditTextActionListener, which appends "\n"; the
		    // watcher then treats that newline as the end of input.
		    kEditText.setImeOptions(EditorInfo.IME_ACTION_NONE);
			kEditText.requestFocus();
			// Storing the manager in GAMELib.m_kInputMethodManager also marks the keyboard as
			// open, which the touch listener and HideEdit both check.
			GAMELib.m_kInputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			GAMELib.m_kInputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0); 			
			GAMELib.m_kInputMethodManager.showSoftInput(kEditText,InputMethodManager.SHOW_IMPLICIT);
			// Selects the preset text so the first key the user presses replaces it.
			kEditText.selectAll();
		}
    }
    
	/** 
	* 隐藏输入框
	*/
    public void HideEdit() 
    {
    	// The type is reset before the text is cleared. The setText("") below fires onTextChanged
    	// with empty text, which sends native code OnTextInput(0, 0, null), and with type -1 none
    	// of the per-type filters apply.
    	m_nKeyBoardType = -1;
    	m_nInputTextLimitCount = 0;
    	editText.setText("");
    	editText.setVisibility(View.GONE);  
	   	// Restores the number input type used while the field is hidden.
	   	editText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
    	mView.requestFocus();
		if(GAMELib.m_kInputMethodManager != null)
		{
			GAMELib.m_kInputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(),0 );
			GAMELib.m_kInputMethodManager = null;		   
		}
    	// Calls onResume directly, so sensors, telephony and recorders are restarted once the
    	// keyboard has closed, as long as m_bInitialize is true.
    	thisActivity.onResume();
    	SetFullScreen();
    }

    /**
     * @Description: 弹出警告信息
     * @param title
     * @param message
     */
    public static void ShowDialog(final eDialogMode mode, final String title, final String message)
    {
    	ShowDialog(mode, title, message, null);
    }
    
    /**
     * Builds the dialog on the UI thread. It cannot be dismissed except in isQuit mode, and what
     * the OK button does depends on the mode; msg mode has no handler of its own, so OK just
     * closes the dialog. _kCallBack is used only in delegateCallBack mode, where it receives "OK".
     */
    public static void ShowDialog(final eDialogMode mode, final String title, final String message, final IDialogButtonCallBack _kCallBack)
    {
    	thisActivity.runOnUiThread(new Runnable() 
		  {  
          public void run()
          {  
    		    AlertDialog.Builder builder = new AlertDialog.Builder(thisActivity).setCancelable(false);
    		    
    			builder.setTitle(title);
    			builder.setMessage(message);
    			
    		    builder.setPositiveButton(R.string.quit_msg_ok, new DialogInterface.OnClickListener() 
    		    {
    		        @Override
    		        public void onClick(DialogInterface dialog, int which) 
    		        {
    			          // OK on isQuit or forceQuit, like OK on datacheck, ends the game by
    			          // finishing the activity.
    			          if(mode == eDialogMode.isQuit || mode == eDialogMode.forceQuit)
    			          {
    			        	  mExitGame = true;
    			        	  thisActivity.finish();
    			          }
    			          else if(mode == eDialogMode.checkNet)
    			          {
    			        	  // OK on checkNet does not exit; it clears the flag so the network
    			        	  // can be checked again.
    			        	  m_bReCheckNetwork = false;   			        	  
    			          }
    			          else if(mode == eDialogMode.acceptNetwork)
    			          {
    			        	  m_bIsNetworkOk = true;
    			          }
    			          else if(mode ==eDialogMode.apkupdate)
    			          {
    			        	  // OK on apkupdate opens the store page (an empty URL means the
    			        	  // default) and then finishes the activity.
    			        	  OpenAPKUpdate("");
    			        	  mExitGame = true;
    			        	  thisActivity.finish();
    			          }
    			          else if(mode == eDialogMode.datacheck)
    			          {
    			        	  mExitGame = true;
    			        	  thisActivity.finish();
    			          }
    			          else if(mode == eDialogMode.delegateCallBack)
    			          {
    			        	  if(_kCallBack != null)
    			        	  {
    			        		  _kCallBack.onButtonCallBack("OK");
    			        	  }
    			          }
    		        }
    		    });
    		    
    		    // Only these three modes get a Cancel button. Cancel finishes the activity for
    		    // acceptNetwork and apkupdate and just dismisses the dialog for isQuit.
    		    if(mode == eDialogMode.isQuit || mode == eDialogMode.acceptNetwork || mode ==eDialogMode.apkupdate)
    		    {
    		    	builder.setNegativeButton(R.string.quit_msg_cancel, new DialogInterface.OnClickListener() 
	    		    {
	    		        @Override
	    		        public void onClick(DialogInterface dialog, int which) 
	    		        {
		    		         if(mode == eDialogMode.acceptNetwork || mode ==eDialogMode.apkupdate)
		    		         {
		    		        	 mExitGame = true;
			        	  		thisActivity.finish();
		    		         }
		    		         else if(mode == eDialogMode.isQuit)
		    		         {
		    		        	 
		    		         }
	    		        }
	    		    });
    		    }
    		    
    		    AlertDialog dialog = builder.create();
    		    // On a checkNet dialog Back finishes the game, and the listener returns true for
    		    // every key, so the dialog never handles a key itself.
    		    if(mode == eDialogMode.checkNet)
    		    {
        		    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() 
        		    {  
        		    	 @Override  
	                      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
        		    	 {  
        		    		 if (keyCode == KeyEvent.KEYCODE_BACK) 
        		    		 {
    			    			  mExitGame = true;
    			     		   	  thisActivity.finish();
                             }

                             return true;  
                          }  
        		      });  
    		    }    
    	    	
				// Only the quit prompt can be cancelled by Back or by touching outside it, and
				// cancelling simply dismisses it.
				if (mode == eDialogMode.isQuit)
				{
					dialog.setCancelable(true);
					dialog.setOnCancelListener(new DialogInterface.OnCancelListener()
					{

						@Override
						public void onCancel(DialogInterface dialog)
						{
							dialog.dismiss();
						}
					});
				}

    		    dialog.show();
            }
     	  });
    	
    }

    /**
     * Asks for confirmation; OK finishes the activity, while Cancel or Back keeps playing.
     */
    public static void IsQuit()
    {
    	final String title = thisActivity.getResources().getString(R.string.quit_title);
    	final String msg = thisActivity.getResources().getString(R.string.quit_msg);
    			
		ShowDialog(eDialogMode.isQuit,title, msg);
    }

    /**
     * Finishes the activity at once, without a dialog.
     */
    public static void ForceQuit() 
    {
		 mExitGame = true;
		 thisActivity.finish();
    }
    
    /*** 显示加载动画
	* @Description: 
	* 
	* @param _kLoadingMessage
	*            加载的时显示的字符串
	*/
	public static void ShowLoadingProgress(final String _kLoadingMessage) 
	{

		// Only one loading dialog exists at a time. While one is showing, further calls are
		// ignored, including their new message; use SetLoadingProgressMsg to change the text.
		thisActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
				// 如果当前Library加载UI不存在则创建
				if (m_ProgressDialog == null) 
				{
					m_ProgressDialog = new ProgressDialog(thisActivity, R.style.RealTimeDialog);
					m_ProgressDialog.setMessage(_kLoadingMessage);
		
					Window kDialogWindow = m_ProgressDialog.getWindow();
					WindowManager.LayoutParams kLayoutParam = kDialogWindow.getAttributes();
					// 0.8 makes the whole dialog window slightly see-through.
					kLayoutParam.alpha = 0.8f;
					kDialogWindow.setAttributes(kLayoutParam);

					m_ProgressDialog.setCancelable(false);
					m_ProgressDialog.show();
				}
			}
		});
	}
	
	public static void HideLoadingProgress() 
	{

		thisActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() 
			{
		
		        // Setting the field back to null lets the next ShowLoadingProgress create a fresh
		        // dialog.
		        if(m_ProgressDialog!=null)
		        {
		                Log.d("GameFlow","HideLoadingProgress runned");
		                m_ProgressDialog.dismiss();
		                m_ProgressDialog = null;
		        }

			}
		});
	}
    
    public static void SetLoadingProgressMsg(final String _kLoadingMessage) 
    {

        thisActivity.runOnUiThread(new Runnable() {

            @Override
            public void run() 
            {

                // Has no effect when no loading dialog is showing.
                if (m_ProgressDialog != null) 
                {
                        m_ProgressDialog.setMessage(_kLoadingMessage);
                }
            }
        });
    }
 
	/**
	 * @MemberOf GAMENativeActivity
	 * 
	 * @Description: 数据下载SD卡检测
	 */
	public static boolean SdcardCheck() 
	{
		// Only a storage state of read-write mounted counts as usable. Read-only storage returns
		// false without a dialog, and any other state shows a message dialog.
		boolean bAccess = false;
		// 检查SD卡是否准备好
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) 
		{
			Log.i("sdcard", "sdcard mounted");
			bAccess = true;
		} 
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) 
		{
			Log.i("sdcard", "sdcard Read-Only");
		} 
		else 
		{
			Log.i("sdcard", "Can't access sdcard");
			ShowDialog(eDialogMode.msg,"Can't access SDCard","Please check SDCard for update.");
		}
		return bAccess;
	}
	
    /**
     * @MemberOf GAMENativeActivity
     * @Description: 网络判断
     * @return 网络类型
     */  
    public networktype GetNetworkType()
    {
        //情况1:wifi
        //情况2:gprs
        //情况3:无网络
    	
    	ConnectivityManager kConnectionMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo kNetworkInfo = null;
        // If there is no connectivity service, both checks below are skipped, kNetworkInfo stays
        // null and the result is eNT_none.
        if(kConnectionMgr != null)
        {	    	
	        //1.检查wifi接口
	    	kNetworkInfo = kConnectionMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	    	
	    	// Wifi that is connected or still connecting wins over mobile data.
	    	if(kNetworkInfo != null && kNetworkInfo.isConnectedOrConnecting())
	    	{	
	    		return networktype.eNT_Wifi;
	    	}
	    	
	    	//2.检查mobile接口
	    	kNetworkInfo = kConnectionMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

			// A mobile interface that is present but not connected means no network. A missing
			// mobile interface leaves kNetworkInfo null, which also ends in eNT_none below.
			if(kNetworkInfo != null && !kNetworkInfo.isConnectedOrConnecting())
			{
				return networktype.eNT_none;
			}
        }
    	
    	networktype eNetType = networktype.eNT_none;
    	
    	//根据接口判断数据网络状态
    	if (kNetworkInfo == null)
    	{
    		eNetType = networktype.eNT_none;
    	}
    	else
    	{
    		eNetType = networktype.eNT_none;
        	int nNetWorkType = kNetworkInfo.getSubtype();
        	// Classified by radio subtype: NETWORK_TYPE_LTE gives eNT_4G, and any subtype not
        	// listed, including newer ones, leaves eNT_none.
        	switch (nNetWorkType) 
        	{
				case TelephonyManager.NETWORK_TYPE_GPRS://移动 ~10-100kbps 
				case TelephonyManager.NETWORK_TYPE_EDGE://～50-100 kbps 
				case TelephonyManager.NETWORK_TYPE_CDMA://电信  ~14-64 kbps 
				case TelephonyManager.NETWORK_TYPE_1xRTT: //～50-100 kbps
				case TelephonyManager.NETWORK_TYPE_IDEN: //～25 kbps 
					eNetType = networktype.eNT_2G;
				break;
				
				case TelephonyManager.NETWORK_TYPE_UMTS:// ~ 400-7000 kbps
				case TelephonyManager.NETWORK_TYPE_EVDO_0://~ 400-1000 kbps 
				case TelephonyManager.NETWORK_TYPE_EVDO_A:// ~ 600-1400 kbps 
				case TelephonyManager.NETWORK_TYPE_HSDPA://联通 ~ 2-14 Mbps 
				case TelephonyManager.NETWORK_TYPE_HSUPA: //~ 1-23 Mbps 
				case TelephonyManager.NETWORK_TYPE_HSPA://～700-1700 kbps 
				case TelephonyManager.NETWORK_TYPE_EVDO_B://电信 ~ 5 Mbps 
				case TelephonyManager.NETWORK_TYPE_EHRPD: //~ 1-2 Mbps 
				case TelephonyManager.NETWORK_TYPE_HSPAP:
					eNetType = networktype.eNT_3G;
				break;
					
				
				case TelephonyManager.NETWORK_TYPE_LTE: //~ 10+ Mbps 
					eNetType = networktype.eNT_4G;
				break;
				
				default:
		              break;
			}
    	}
        return eNetType;
    }

    
    	
    /**
     * @Description: 判断网络状态
     * @return 网络类型
     */
    public networktype CheckNetworkState(boolean bShowDialog)
    {
        //情况1:wifi
        //情况2:gprs
        //情况3:无网络
        
    	networktype eNetworkType = GetNetworkType();
    	
        // On wifi the network is usable at once, unless m_isFirstDownload is set. Then a dialog
        // asks for acceptance and the flag stays false until OK is pressed; without the dialog the
        // flag is not changed.
        if (eNetworkType == networktype.eNT_Wifi)
        {
            Log.i(TAG, "Using wifi network.");	            
            if(m_isFirstDownload)
            {
            	if(bShowDialog)
            	{
	            	final String title = thisActivity.getResources().getString(R.string.attention);	    	    	
	    	    	final String msg = thisActivity.getResources().getString(R.string.mobilemsg);
	    	    		            	
	    			ShowDialog(eDialogMode.acceptNetwork, title, msg);
	    			m_bIsNetworkOk = false;
            	}
            }
            else
            {
            	m_bIsNetworkOk = true;
            }     

        }
        else if(eNetworkType != networktype.eNT_none)
        {
            // Mobile data never sets m_bIsNetworkOk to true here; with bShowDialog the user must
            // accept through the dialog, and without it the flag keeps its previous value.
            Log.i(TAG, "Using mobile network.");
            
        	if(bShowDialog)
        	{
	        	final String title = thisActivity.getResources().getString(R.string.attention);	    	    	
		    	final String msg = thisActivity.getResources().getString(R.string.mobilemsg);
		    		            	
				ShowDialog(eDialogMode.acceptNetwork, title, msg);
				m_bIsNetworkOk = false;	
        	}
        }
        else
        {
           // With no network, the method returns eNT_none and, when asked, shows the checkNet
           // dialog whose OK allows a recheck.
           final String title = thisActivity.getResources().getString(R.string.networkErr);
	       final String msg = thisActivity.getResources().getString(R.string.checkNetwork);
	       if(bShowDialog)
	       {
	    	   ShowDialog(eDialogMode.checkNet, title, msg);
	       }
           Log.i(TAG, "No any network.");
           return networktype.eNT_none;
        }
                    
        return eNetworkType;
    }
    
	/**
	 * Returns 0 if the battery receiver was never registered.
	 */
	public static int GetBatteryLevel()
    {
    	return ((thisActivity.m_kBatteryInfo == null)?0:thisActivity.m_kBatteryInfo.m_nLevel);
    }

	public static int GetPlatformSignalStrength()
	{
		networktype eType = thisActivity.GetNetworkType();
		int nLevel = 0;
		
		if ( eType == networktype.eNT_Wifi )
		{
			WifiManager kWifiManager = (WifiManager) thisActivity.getSystemService(Context.WIFI_SERVICE);
			int  nNumberOfLevels = 100;

			WifiInfo kWifiInfo = kWifiManager.getConnectionInfo();
			// On wifi, the signal is the connection RSSI mapped onto 100 levels, so the result
			// ranges from 0 to 99.
			nLevel = WifiManager.calculateSignalLevel(kWifiInfo.getRssi(), nNumberOfLevels);	
		}
		else
		{
			// On mobile or with no network, the last telephony value is used (0, 25, 50, 75 or
			// 100), or 0 if no monitor exists or no update has arrived yet.
			nLevel = ((thisActivity.m_kMonitor == null)?0:thisActivity.m_kMonitor.m_nSignalStrength);
		}
		
		return nLevel;
	}
	/**
	 * @Description: 获取网络类型. 0 无网络. 1 2G 2 3G 3 4G 4 Wifi
	 */
	public static int GetPlatformNetworkState() 
	{
		networktype eType = thisActivity.GetNetworkType();
		int nLevel = 0;
		if(eType == networktype.eNT_2G)
			nLevel = 1;
		else if(eType  == networktype.eNT_3G)
			nLevel = 2;
		else if(eType  == networktype.eNT_4G)
			nLevel = 3;
		else if(eType  == networktype.eNT_Wifi)
			nLevel = 4;
		
		return nLevel;
	}

    /**
     * 获取手机设备信息
     *
     * @return 将设备信息组合成字符串返回，格式为：品牌_设备_型号:Android:系统版本:屏幕宽度x屏幕高度:屏幕密度
     */
    public String GetPlatformInfo() 
    {
        DisplayMetrics kMetrics = getResources().getDisplayMetrics();
        
        StringBuffer kString = new StringBuffer();
        // For a screen 1080 pixels wide and 2340 high at 440 dpi, the string ends with
        // ":1080x2340:440".
        kString.append(Build.BRAND).append("_").append(Build.DEVICE).append("_")
                .append(Build.MODEL).append(":").append("Android").append(":").append(Build.VERSION.RELEASE)
                .append(":").append(kMetrics.widthPixels).append("x").append(kMetrics.heightPixels).append(":").append(kMetrics.densityDpi);
       
        return kString.toString();
    }
    
    public static int GetPlatformDpi() 
    {
    	if (thisActivity != null)
    	{
	        DisplayMetrics kMetrics = thisActivity.getResources().getDisplayMetrics();
	        return kMetrics.densityDpi;
    	}
		// With no running activity the result falls back to DENSITY_XXHIGH (480 dpi).
		return DisplayMetrics.DENSITY_XXHIGH;
    }
    
    public static void PlatformStoreOrderRetry()
    {
    	
    }
    
    /**
     * Always allows the order to start.
     */
    public static boolean PlatformStoreOrderStart(final String _ItemName)
    {
    	{
    		return true;
        }
		
    }
    
    public static void PlatformStoreOrderEnd(final String _ItemName)
    {

    }
    
	private LocationManager m_kLocateMgr;
	public CLocationContext m_kLocateCX;
	private void InitLocation()
	{
		if(m_kLocateMgr == null)
		{	
			 try
			 {
				// Location is set up only if fine-location permission is already granted.
				// Otherwise m_kLocateMgr stays null, EnableLocate has no effect, and a later call
				// can try again.
				int nFineLocation = this.checkPermission(android.Manifest.permission.ACCESS_FINE_LOCATION, android.os.Process.myPid(), android.os.Process.myUid());
				if (nFineLocation == PackageManager.PERMISSION_GRANTED)
				{
					m_kLocateMgr = (LocationManager)getSystemService(Context.LOCATION_SERVICE);
				}
				else 
				{ 
					m_kLocateMgr = null;
					return;
				}
			}
			catch(Exception ex)
			{
				m_kLocateMgr = null;
			}
	
			if(m_kLocateMgr != null)
			{
				m_kLocateCX = new CLocationContext(m_kLocateMgr, m_kLocationResult);
			}	
		}
				
	}
	/**
	 * Static so native code can call it. It does nothing before InitLocation has created a
	 * location context.
	 */
	public static void EnableLocate(boolean _bEnable)
	{
		if(thisActivity != null)
		{
			CLocationContext kContext = thisActivity.m_kLocateCX;
			if(kContext != null)
			{
				kContext.SetEnable(_bEnable);		
			}
		}
	}
	


	/**
	 * Ignores null fixes and passes the latitude and longitude of each other fix to native code.
	 * Fixes come from the CGetLastLocation timer thread, not the UI thread.
	 */
	public LocationResult m_kLocationResult = new LocationResult()
	{
		@Override
		public void UpdateLocation(Location locate)
		{
			if(locate != null)
			{
				thisActivity.OnUpdateLocateData(locate);
				
			}
		}
	};	
	public void OnUpdateLocateData(Location _klocation)
	{
		if(_klocation != null)
		{
			GAMELib.OnUpdateLocateData(_klocation.getLatitude(),  _klocation.getLongitude());
		}
	}

	boolean m_bLoginResult = false;

	public abstract static  class LocationResult
	{
		abstract  public void   UpdateLocation(Location locate);
	}

	class CLocationContext
	{
		private LocationManager m_kLocateMgr;
		public LocationResult 	m_kLocateResult;
		private boolean m_bEnable;	

		public CLocationContext(LocationManager _kLocateMgr, LocationResult _klocationResult)
		{
			m_kLocateMgr = _kLocateMgr;
			m_kLocateResult = _klocationResult;
			m_bEnable = false;		
		}
		
		/**
		 * Acts only when the state actually changes, so repeated enable or disable calls do not
		 * register listeners twice. Providers are checked at the moment of enabling, so one
		 * switched on later is not used until the next disable and enable.
		 */
		public void SetEnable(boolean _bEnable)
		{ 	
			
			if(_bEnable != m_bEnable)
			{
				m_bEnable = _bEnable;
				if(m_kLocateMgr != null)
				{
					
					if(_bEnable)
					{
						 GAMENativeActivity.thisActivity.runOnUiThread(new Runnable()
						 {
							   @Override
							   public void run()
							   {
								   try { m_bGpsEnabled=m_kLocateMgr.isProviderEnabled(LocationManager.GPS_PROVIDER); } catch(Exception ex) {}
								   try { m_bNetworkEnabled=m_kLocateMgr.isProviderEnabled(LocationManager.NETWORK_PROVIDER); } catch(Exception ex){}	
							   	   		
								   	   		if(m_bNetworkEnabled)
								   	   		{
								   	   			// Updates are requested every 1000 ms from the
								   	   			// network provider and every 2000 ms from GPS, with
								   	   			// a minimum distance of 0. The listeners ignore
								   	   			// them; positions are read by the timer below.
								   	   			m_kLocateMgr.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,1000,0,locationListenerNetwork);
								   	   		}
								   	   		
								   	   		if(m_bGpsEnabled)
								   	   		{
								   	   			m_kLocateMgr.requestLocationUpdates(LocationManager.GPS_PROVIDER,2000,0,locationListenerGps);	
								   	   		}
								   	   					   	   		
								   	   	   	   	    if(timerSchedule != null)
								   	   	   	   	    {
								   	   	   	   	    	timerSchedule.cancel();
								   	   	   	   	    }
								   	   	   	   	     
								   	   	   	   	    // A cancelled Timer cannot schedule tasks again, so
								   	   	   	   	    // each enable creates a new one. It polls 1 s after
								   	   	   	   	    // enabling and then every 5 s.
								   	   	   	   	    timerSchedule =  new Timer();
								   	   	   	        timerSchedule.schedule(new CGetLastLocation(), 1000, 5000);
										   }
										   
									   });
					}
					else
					{
						 GAMENativeActivity.thisActivity.runOnUiThread(new Runnable()
						 {
							   @Override
							   public void run()
							   {
								   if( timerSchedule != null )
								   {
									   timerSchedule.cancel();
								   }
									  
								   m_kLocateMgr.removeUpdates(locationListenerNetwork);
								   m_kLocateMgr.removeUpdates(locationListenerGps);
							   }
						 });
					}
				}
			
			}	
		}
		 
		public boolean IsEnabled()
		{
			return m_bEnable;
		}
		
 	   boolean m_bGpsEnabled = false;
 	   boolean m_bNetworkEnabled = false;

		LocationListener locationListenerGps = new LocationListener() 
		{
			public void onLocationChanged(Location location) 
			{
			}
			@Override
			public void onProviderDisabled(String provider)
			{
				
			}
			@Override
			public void onProviderEnabled(String provider) 
			{
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{
			}
		};
		
		LocationListener locationListenerNetwork = new LocationListener() 
		{
			public void onLocationChanged(Location location) 
			{
			}
			@Override
			public void onProviderDisabled(String provider)
			{
				
			}
			@Override
			public void onProviderEnabled(String provider) 
			{
			}
			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) 
			{
			}
		};
 	   
 	   Timer timerSchedule = null;
	   
			/**
			 * Each poll reads the last known fix from each enabled provider and reports one of
			 * them. For example, a GPS fix with time 1000 and a network fix with time 2000 reports
			 * the network fix. If no fix exists, null is passed on and then ignored.
			 */
			class CGetLastLocation extends TimerTask 
			{
		      Location cachelocate;
		
		      @Override
		      public void run() 
		      {
		    	  boolean need_check = true;
		    	  Location net_loc = null;
		    	  Location gps_loc = null;
		    	  
		    	  if(m_bGpsEnabled)
		    	  {
		    		  gps_loc = m_kLocateMgr.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		    	  }
		    	  if(m_bNetworkEnabled)
		    	  {
		    		  net_loc = m_kLocateMgr.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		    	  }
		    	  
		    	  if(gps_loc!=null && net_loc != null)
		    	  {
		    		  if(gps_loc.getTime() > net_loc.getTime())
		    		  {
		    			  cachelocate = gps_loc;
		    		  }
		    		  else
		    		  {
		    			  cachelocate = net_loc;
		    		  }
		    		  
		    		  need_check = false;
		    	  }
		    	  
		    	  if(gps_loc != null && need_check)
		    	  {
		    		  cachelocate = gps_loc;
		    		  need_check = false;
		    	  }
		    	  
		    	  if(net_loc != null && need_check)
		    	  {
		    		  cachelocate = net_loc;
		    		  need_check = false;
		    	  }
		    	  			    						  
		    	  m_kLocateResult.UpdateLocation(cachelocate);
		    	  
		    	  // Cleared after each report, so a poll that finds nothing never resends an old
		    	  // position.
		    	  cachelocate = null;
		      }
		    }		
	}

    //重力感应类
    
    
    private SensorManager m_kSensorMgr;
    Map<ESensorType,CSensorContext> m_kSensors;
    
    class CSensorContext
    {
    	private SensorEventListener m_kListener;
    	private SensorManager m_kSensorMgr;
    	private int 				m_nSensorType;
    	private boolean				m_bEnable;
    	
    	public CSensorContext(SensorEventListener _kListener, SensorManager _kSensorMgr, int _nSensorType)
    	{
    		m_kListener = _kListener;
    		m_kSensorMgr = _kSensorMgr;
    		m_nSensorType = _nSensorType;
    		m_bEnable = false;
    	}
    	
  	    /**
  	     * _bSystem separates the game's choice from lifecycle changes. For example, if the game
  	     * enabled the accelerometer, onPause calls SetEnable(false, true), which unregisters it
  	     * but keeps m_bEnable true, so onResume registers it again; a sensor the game never
  	     * enabled stays off.
  	     */
  	    public void SetEnable(boolean _bEnable, boolean _bSystem)
  	    {
  	    	if(!_bSystem)
    			m_bEnable = _bEnable;
  	    	
    		int DelayRate = SensorManager.SENSOR_DELAY_NORMAL;  	    	
  	    	Sensor kSensor = m_kSensorMgr.getDefaultSensor(m_nSensorType);
  	    	// The gyroscope is sampled at the faster UI rate, and native code is told when the
  	    	// device has no gyroscope.
  	    	if(m_nSensorType == Sensor.TYPE_GYROSCOPE)
  	    	{
  	    		DelayRate = SensorManager.SENSOR_DELAY_UI;
  	    		if(kSensor == null)
  	    		{
  	    			GAMELib.SetNoGryoSensor(true);
  	    		}
  	    	}
  	    		    		
  	    	if(_bEnable && m_bEnable)
  	    		m_kSensorMgr.registerListener(m_kListener, kSensor, DelayRate);
  	    	else 
  	    		m_kSensorMgr.unregisterListener(m_kListener, kSensor);
  	    }
  	    
    	public Sensor GetSensor()
    	{
    		return m_kSensorMgr.getDefaultSensor(m_nSensorType);
    	}
    	
    	public int GetSensorType()
    	{
    		return m_nSensorType;
    	}
    	
    	public boolean IsEnabled()
    	{
    		return m_bEnable;
    	}   	
    	
    }

    public static enum ESensorType
    {
    	eSensor_Accelerometer, //加速计
    	eSensor_Gyroscope,  //陀螺仪
    	eSensor_Magnetic; //磁场感应

    	/**
    	 * Maps the number native code uses to a sensor type: 0 accelerometer, 1 gyroscope, 2
    	 * magnetic; any other value gives null.
    	 */
    	public static ESensorType valueOf(int nValue)
    	{
    		switch (nValue)
    		{
    		case 0:
    			return eSensor_Accelerometer;		   
    		case 1:
    			return eSensor_Gyroscope;
    		case 2:
    			return eSensor_Magnetic;
    		default:
    			return null;
    		}
    	}
    }
    
    private void InitSensors()
    {
    	if(m_kSensorMgr == null)
    	{
    		m_kSensorMgr = (SensorManager)getSystemService(SENSOR_SERVICE);
    		// The map holds only the accelerometer and gyroscope, so asking EnableSensor for the
    		// magnetic sensor (2) finds no context and does nothing.
    		m_kSensors = new EnumMap<ESensorType, CSensorContext>(ESensorType.class);
    		{
    			//加速计
    			m_kSensors.put(ESensorType.eSensor_Accelerometer,new CSensorContext(this, m_kSensorMgr, Sensor.TYPE_ACCELEROMETER));
    			//陀螺仪
    			m_kSensors.put(ESensorType.eSensor_Gyroscope,new CSensorContext(this, m_kSensorMgr, Sensor.TYPE_GYROSCOPE));
    			
    			if(m_kSensorMgr.getDefaultSensor(Sensor.TYPE_GYROSCOPE) == null)
    			{
    				noGRYOSensor = true;
    			}
    		}
    	}
    }
    
    /**
     * Called from onPause and onResume, this applies the same system-level change to every sensor
     * in the map.
     */
    private void SystemSetSensorEnable(boolean _bEnable)
    {
    	if(m_kSensors != null) 
    	{	
    		Set<Map.Entry<ESensorType, CSensorContext>> kItSet = m_kSensors.entrySet();
    		Iterator<Map.Entry<ESensorType, CSensorContext>> kIt = kItSet.iterator();
    		while (kIt.hasNext())
    		{
    			Map.Entry<ESensorType, CSensorContext> kEntry = kIt.next();
    			kEntry.getValue().SetEnable(_bEnable, true);
    		}
    	}
    }
    
    /**
     * Requires OnInitialize to have created the sensor map. An unknown type number gives a null
     * key, which EnumMap.get answers with null, so the call is ignored.
     */
    public static void EnableSensor(int _eSensorType, boolean _bEnable)
    {
    	if(thisActivity != null)
    	{
    		CSensorContext kContext = thisActivity.m_kSensors.get(ESensorType.valueOf(_eSensorType));
 			if(kContext != null)
 			{
 				kContext.SetEnable(_bEnable, false);			
 			}
 		}
 	}
    
    public boolean noGRYOSensor = false;

    /**
     * In AR mode, onPause and onResume also stop and start location, and each gyroscope sample
     * triggers a camera-track update.
     */
    public boolean ARMode = false;
    
	@Override
	public void onAccuracyChanged(Sensor _kSensor, int _nAccuracy)
	{				
		switch(_kSensor.getType())
		{		
		case Sensor.TYPE_ACCELEROMETER: // 加速感应器
		{
		}
		break;
		case Sensor.TYPE_GYROSCOPE: // 陀螺仪
		default:
		{
		}
		break;
		}
	}

	// -----------回调函数-----------

	float[] mGravity = new float[3];
	float[] mGeomagnetic = new float[3];
	float mfLastZ = 0.0f;
	float mfLastY = 0.0f;
	float mfLastX = 0.0f;
	long lastUpdate = 0;
		
	@Override
	public void onSensorChanged(SensorEvent _kEvent)
	{
		Sensor kSensor = _kEvent.sensor;
		switch(kSensor.getType())
		{
		// Accelerometer samples go to native code and are also kept in mGravity. Magnetic samples
		// are only stored, and this class never registers a magnetic listener.
		case Sensor.TYPE_ACCELEROMETER:
		{
			OnUpdateAccelerometerData(_kEvent);
			mGravity = _kEvent.values;
		}
		break;
		case Sensor.TYPE_MAGNETIC_FIELD:
		{
			mGeomagnetic = _kEvent.values;
		}
		break;
		// Falls through to the default break on purpose; nothing follows it.
		case Sensor.TYPE_GYROSCOPE:
		{
			OnUpdateGryoscopeData(_kEvent);
		}
		default:
		break;
	    }
	}
	
	private void OnUpdateAccelerometerData(SensorEvent _kEvent)
  	{
		GAMELib.OnUpdateAccelerometerData(_kEvent.values[0], _kEvent.values[1], _kEvent.values[2]);
  	}
	
	private void OnUpdateGryoscopeData(SensorEvent _kEvent)
  	{
      	float axisX = _kEvent.values[0];
	  	float axisY = _kEvent.values[1];
	  	float axisZ = _kEvent.values[2];
					  	
      	// The sensor timestamp is in nanoseconds and is passed on to native code unchanged.
      	long timestamp =  _kEvent.timestamp;
      	  	
      	GAMELib.OnUpdateGryoscopeData(axisX, axisY, axisZ, timestamp);
      	
      	if(ARMode)
      		GAMELib.OnUpdateCameraTrack();
  	}

	
	/**
	 * Recorder and player share one state. Stop can go to Record or Play, and each returns to Stop
	 * only through StopRecord or StopPlayRecord.
	 */
	public enum EMediaState
	{
	    eMS_Stop,
	    eMS_Play,
	    eMS_Record,
	}

    private MediaPlayer m_kMediaPlayer;
    
    
    private MediaRecorder m_kMediaRecorder;
    private EMediaState m_eMediaState;
	/**
	 * Each object is created only if missing, so this can run again from onResume after
	 * ReleaseRecorder has set them to null. A RuntimeException is only logged.
	 */
	private void InitRecorder()
	{
		try
		{
			if( m_kMediaRecorder== null)
			{
				m_eMediaState = EMediaState.eMS_Stop;
				
				m_kMediaRecorder = new MediaRecorder();
			}
			
			if(m_kMediaPlayer == null)
			{
				m_kMediaPlayer = new MediaPlayer();
			}
			
			if(m_kRawPlayerRecorder == null)
			{
				m_kRawPlayerRecorder = new PlayerRecorder();
			}
		}
		catch(RuntimeException ex)
		{
			Log.i("ChatRecorder", "InitRecorder Failed.");
		}
		
	}
	
	private void ReleaseRecorder()
	{
		if(m_kMediaRecorder != null)
		{
			m_kMediaRecorder.release();
			m_kMediaRecorder = null;
		}
		
		if(m_kMediaPlayer != null)
		{
			m_kMediaPlayer.release();
			m_kMediaPlayer = null;
		}

		if(m_kRawPlayerRecorder != null)
		{
			m_kRawPlayerRecorder.release();
			m_kRawPlayerRecorder = null;
		}
	}	
			
	/**
	 * Runs only when nothing is recording or playing and a recorder exists. It records mono AAC
	 * audio in an MPEG-4 container to the record folder plus _kFileName; the output format must be
	 * set before the encoder.
	 */
	public static void StartRecord(String _kFileName)
	{
		if(thisActivity != null && thisActivity.m_eMediaState == EMediaState.eMS_Stop && thisActivity.m_kMediaRecorder != null)
		{
			String kPath = FileHandler.GetRecordFilePath();
			final String kFinalFileName = kPath + _kFileName;
	
			MediaRecorder kRecorder = thisActivity.m_kMediaRecorder;
							
			kRecorder.setAudioSamplingRate(44100);//音质高低参数一，单位：HZ
	        kRecorder.setAudioEncodingBitRate(32000);//音质高低参数二
			kRecorder.setAudioSource(MediaRecorder.AudioSource.MIC); //设置录音的声音来源	
			kRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); //设置录制的声音的输出格式（必须在设置声音编码格式之前设置）
			kRecorder.setAudioChannels(1);//单声道
			kRecorder.setOutputFile(kFinalFileName); //录音输出文件
			kRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC); //设置录制的声音的编码格式（必须在设置声音输出格式之后设置）
			
			try
			{
				kRecorder.prepare();
				kRecorder.start();
		    }catch (IllegalStateException e)
		    {
		    	e.printStackTrace();
		    }catch (IOException e)
		    {
		    	e.printStackTrace();
		    }
		    thisActivity.m_eMediaState = EMediaState.eMS_Record;
		}
	}
	
	public static void StopRecord()
	{
		if(thisActivity != null && thisActivity.m_eMediaState == EMediaState.eMS_Record && thisActivity.m_kMediaRecorder != null)
		{
			MediaRecorder kRecorder = thisActivity.m_kMediaRecorder;
			
			kRecorder.stop();
			// After reset the recorder is back in its initial state, ready to be set up again by
			// the next StartRecord.
			kRecorder.reset();
			thisActivity.m_eMediaState = EMediaState.eMS_Stop;
		}
	}
	
	/**
	 * Allowed unless a recording is in progress. The player is reset first, so calling this during
	 * playback restarts with the new file. prepare runs synchronously on the calling thread.
	 */
	public static void PlayRecord(String _kFileName)
	{
		if(thisActivity != null && thisActivity.m_eMediaState != EMediaState.eMS_Record && thisActivity.m_kMediaPlayer != null)
		{
			String kPath = FileHandler.GetRecordFilePath();
			final String kFinalFileName = kPath + _kFileName;
			
			MediaPlayer kPlayer = thisActivity.m_kMediaPlayer; 
			
			kPlayer.reset();
							
			try
			{    			
				kPlayer.setDataSource(kFinalFileName);    			
			} catch (IOException e)
			{
				e.printStackTrace();
				// A file that cannot be opened or prepared leaves the player reset and the state
				// unchanged.
				return;
			}
						
		   	try
		   	{
		   		kPlayer.prepare();
		   	} catch (IOException e)
		   	{
		   		e.printStackTrace();
		   		return;
		   	}
				   	
		   	kPlayer.start();
		   	// No completion listener is set, so the state stays Play after the clip ends, until
		   	// StopPlayRecord or another PlayRecord call.
		   	thisActivity.m_eMediaState = EMediaState.eMS_Play;
		}
	}

	public static void StopPlayRecord()
	{
		if(thisActivity != null && thisActivity.m_eMediaState == EMediaState.eMS_Play && thisActivity.m_kMediaPlayer != null)
		{
			MediaPlayer kPlayer = thisActivity.m_kMediaPlayer;
			
			kPlayer.stop();
			kPlayer.reset();
			thisActivity.m_eMediaState = EMediaState.eMS_Stop;
		}	
	}
	
	private PlayerRecorder m_kRawPlayerRecorder;
	public static void StartRawRecord()
	{
		if(thisActivity.m_kRawPlayerRecorder != null)
		{
			thisActivity.m_kRawPlayerRecorder.StartRecord();
		}
		
	}
  /**
   * Sends the raw bytes and their length to native code, then clears the recorder's buffer so the
   * next recording starts empty. It does nothing if no raw recording is active.
   */
  public static void StopRawRecord()
  {
		if(thisActivity.m_kRawPlayerRecorder != null && thisActivity.m_kRawPlayerRecorder.IsRecording())
		{
			byte[] kRawData = thisActivity.m_kRawPlayerRecorder.StopRecord();
			GAMELib.OnUpdateRecordData(kRawData,kRawData.length);
			thisActivity.m_kRawPlayerRecorder.ClearRecordBuffer();
			
		}
  }
	
  public static void PlayRawRecord(byte[] _kData, int _nSize)
  {
		if(thisActivity.m_kRawPlayerRecorder != null)
		{
			thisActivity.m_kRawPlayerRecorder.PlayRecord(_kData, _nSize);
		}
	}

  public static void StopPlayRawRecord()
  {
		if(thisActivity.m_kRawPlayerRecorder != null)
		{
			thisActivity.m_kRawPlayerRecorder.StopPlayRecord();
		}  
  }
  
  /**
   * Saves a frame to Pictures/<app name> as "<_kFileName>-yyyy-MM-dd_hh-mm-ss.jpg" and returns
   * that name even when saving failed. Any exception is printed and otherwise ignored.
   */
  public static String TakeScreenShot(String _kFileName, byte[] _kData, int _nSize, int _nWidth, int _nHeight)
  {  
	  	Date kDate = new Date(); 
	    CharSequence kTime = DateFormat.format("yyyy-MM-dd_hh-mm-ss", kDate);  
	  	String kFileName = _kFileName + "-" + kTime + ".jpg";
	  	
	  	String kAppName = thisActivity.getResources().getString(R.string.app_name);
	  	
        FileOutputStream fout = null; 
        
        try
        {
        	String kPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + "/" + kAppName; 
        	
        	File kDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), kAppName);
        	
            if (!kDir.exists()) 
            {
            	kDir.mkdir();
            }
          
        	String kFinalPath = kPath + "/" + kFileName;  

    		// ARGB_8888 reads 4 bytes per pixel from the buffer, so _kData must hold width *
    		// height * 4 bytes; 1280x720 needs 3,686,400 bytes.
    		Bitmap kBitMap = Bitmap.createBitmap(_nWidth, _nHeight, Bitmap.Config.ARGB_8888);
    		kBitMap.copyPixelsFromBuffer(ByteBuffer.wrap(_kData));
        	
            File imageFile = new File(kFinalPath);
            fout = new FileOutputStream(imageFile);
            kBitMap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            fout.flush();  
            fout.close();
            
            // Native code receives the full path before the media scan, which runs later so
            // gallery apps can list the picture.
            GAMELib.OnTakeScreenShotFullFileName(kFinalPath);

            MediaScannerConnection.scanFile(thisActivity,  
                   new String[] { imageFile.toString() }, null, 
                   new MediaScannerConnection.OnScanCompletedListener()
            {
                    public void onScanCompleted(String path, Uri uri)
                    {  
                         Log.i("ExternalStorage", "Scanned " + path + ":");  
                         Log.i("ExternalStorage", "-> uri=" + uri);
                    }  
            });
        }
        catch(Exception e)
        {  
            e.printStackTrace();  
        } 
        
        return kFileName;
	}
   
    /**
     * Runs only when the launch intent carries a data URI. Any such URI recreates dalrovel.ini,
     * leaving it empty when the host is not "ChangeIP" or the query is rejected.
     */
    public void CheckUrlScheme() 
    {

  		String SchemeHost ;
  		String patchStr = "";
  		String patchFileStr = "";
	  	String loginStr = "";
	  	String tokenStr = "";
		
        Intent tIntent = getIntent();
        Uri myURI = tIntent.getData();
        
        if (myURI != null)
        {
            SchemeHost = myURI.getHost();
            
            // 参数含换行时不写入, 以免一个值在ini中写出新的行
            String kQuery = String.valueOf(myURI.getQuery());
            
            // getQuery returns the decoded query, so an encoded line break is caught too. A URI
            // without a query gives the string "null", which passes the check.
            if ( "ChangeIP".equals(SchemeHost) && kQuery.indexOf('\r') < 0 && kQuery.indexOf('\n') < 0)
            {
                String LoginIP = myURI.getQueryParameter("LoginIP");
                
                if ( (LoginIP != null) && (LoginIP.length() > 0) ) 
                {
                	loginStr = "login=" + LoginIP + "\r\n";
                } 
                
                String appToken = myURI.getQueryParameter("appgrdToken");
                
                if ((appToken != null) && (appToken.length() > 0)) 
                {
                	tokenStr = "apptoken=" + appToken + "\r\n";
                }
                
                String PatchIP = myURI.getQueryParameter("PatchIP");
                String PatchDir = myURI.getQueryParameter("PatchDir");
                String PatchFile = myURI.getQueryParameter("PatchFile");

                if ((PatchIP != null) && (PatchIP.length() > 0) &&
                    (PatchDir != null) && (PatchDir.length() > 0) &&
                    (PatchFile != null) && (PatchFile.length() > 0) ) 
                {
                	patchStr = "patch=http://" + PatchIP + "\r\n";
                	patchFileStr = "file=/"+PatchDir+"/"+PatchFile + "\r\n";
                }
            }
            
            // 覆盖文件dalrovel.ini
      	  	try
      	  	{
      	  		String iniName = FileHandler.RESOURCE_PATH + "mobilepack/data/dalrovel.ini";
	      		File iniFile = new File(iniName);
	      		if (iniFile.exists())
	      		{
	      			iniFile.delete();
	      		}
      			
      			iniFile.createNewFile();
      			FileOutputStream outputStream = new FileOutputStream(iniFile);
      			
	      		// Lines are written in a fixed order (patch, file, login, apptoken) and only if
	      		// they were built.
	      		if (patchStr.length()>0)
	      		{
	      			outputStream.write(patchStr.getBytes()); 
	      		}
	      		
	      		if (patchFileStr.length()>0)
	      		{
	      			outputStream.write(patchFileStr.getBytes());
	      		}
	      		
	      		if (loginStr.length()>0)
	      		{
	      		  outputStream.write(loginStr.getBytes());
	      		}
	      		
	      		if (tokenStr.length()>0)
	      		{
	      		  outputStream.write(tokenStr.getBytes());
	      		} 
      			
      			outputStream.close();
      	  	}
      	  	catch (Exception e)
      	  	{
      	  		e.printStackTrace();
      	  	}
        }
    }
        
    /**
     * Same as OpenAPKUpdate except that the default store page uses https.
     */
    public static void UpdateApp(String _url)
	{		
		final String  appName = thisActivity.getPackageName();
		final  String url = "https://play.google.com/store/apps/details?id=" + appName;
		Intent intent;
		
		if(_url.isEmpty())
		{
			_url = url;
		}
		
		try
		{
			intent =  new Intent(Intent.ACTION_VIEW,
	  	                    Uri.parse(_url));			
			thisActivity.startActivity(intent);
		}catch(ActivityNotFoundException e)
		{
			Log.e("UpdateApp", e.toString());
		}
		
	}
    
    /**
     * Returns PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED for one permission.
     */
    public int selfPermissionGranted(String permission) 
    {   
        return thisActivity.checkSelfPermission(permission);
    }
    
    /**
     * On Android M and later, the necessary-permission total is set from the resource array only
     * when _bNecessary is true. Below M every permission flag is set as granted at once.
     */
    public void RequestPermissions(boolean _bNecessary)
    {    	
	    int nVersion = Build.VERSION.SDK_INT;
	    
    	if (nVersion >= Build.VERSION_CODES.M)
	    {		    
	    	final String[]  kPermissions = thisActivity.getResources().getStringArray(R.array.permissions_name_array);
		    if (_bNecessary)
		    	m_nNecessaryPermissionTotal = kPermissions.length; 

		    RequestPermissions(kPermissions);
	    }    	    
    	else
    	{
	  	  	m_bIsNecessaryPermissionOk = true;
	  	  	m_nNecessaryPermissionTotal = 0;
	  	  	m_nNecessaryPermissionCount = 0;
	  	  	m_bIsPermissionOk = true;
    	}
    	
    }
    
    public final static int REQUEST_ID_MULTIPLE_PERMISSIONS = 1;
    
    public void RequestPermissions(String [] permissions) 
    {  	  
    	  int nVersion = Build.VERSION.SDK_INT;
    	  
		  if (nVersion < Build.VERSION_CODES.M)
		  {
		      m_bIsNecessaryPermissionOk = true;
		      m_nNecessaryPermissionTotal = 0;
		      m_nNecessaryPermissionCount = 0;
		      m_bIsPermissionOk = true;
		  }
		  else
		  {
			    // 每次只请求下一个尚未处理的权限
			    List<String> listPermissionsNeeded = new ArrayList<String>();  
			    
			    // Only one permission is requested per call: the one at index
			    // m_nNecessaryPermissionCount. onRequestPermissionsResult advances that index, so
			    // the next call asks for the next one; once the index equals the total, everything
			    // is marked granted.
			    if(m_nNecessaryPermissionCount != m_nNecessaryPermissionTotal)
			    {
				    String permissionname = permissions[m_nNecessaryPermissionCount];
				    listPermissionsNeeded.add(permissionname); 
			    }
			    
			    if (!listPermissionsNeeded.isEmpty()) 
			    {  
			    	m_bIsNecessaryPermissionOk = false;
			        thisActivity.requestPermissions(listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
			                REQUEST_ID_MULTIPLE_PERMISSIONS);  
			  
			    } 
			    else 
			    { 
			    	m_bIsNecessaryPermissionOk = true;
			    	m_bIsPermissionOk = true;
			    }  
		  }
    }
    
      @Override  
      public void onRequestPermissionsResult(int requestCode, String[] permissions,  
              int[] grantResults) 
      {  
    	  boolean bChecked = true;
    	  switch (requestCode) 
	       { 
	        case REQUEST_ID_MULTIPLE_PERMISSIONS:
	        {
	        	// The warning text and the required flag (1) are looked up at the current index,
	        	// not at i, because only one permission is requested at a time.
	        	final int[]  kPermissionsValue = thisActivity.getResources().getIntArray(R.array.permissions_value_array);
	        	final String[]  kPermissionsWarning = thisActivity.getResources().getStringArray(R.array.permission_warning_array);
	        			        	        	
	        	for (int i=0;i<permissions.length;i++) 
	        	{
	        	 final String title = thisActivity.getResources().getString(R.string.attention);	    	    	
	        	 final String msg = kPermissionsWarning[m_nNecessaryPermissionCount];	        	 
	        	  // A granted permission moves the index forward, and the loop continues with the
	        	  // next result.
	        	  if (grantResults[i] == PackageManager.PERMISSION_GRANTED) 
	        	  {
	        		  m_bIsNecessaryPermissionOk = true;
	        		  m_nNecessaryPermissionCount++;
	        		  continue;
	        	  } 
	        	  else 
	        	  {
	        		  if(kPermissionsValue[m_nNecessaryPermissionCount] == 1)
	        	      {  	  

	        	    	  // A required permission that was denied and for which Android no longer
	        	    	  // offers a rationale (for example after "don't ask again") keeps
	        	    	  // bChecked true. Its dialog then finishes the game and opens this app's
	        	    	  // settings page 2 ms later.
	        	    	  if (shouldShowRequestPermissionRationale(permissions[i]))  
	        	          {  
	        	    		  bChecked = false;  	    		  				
	        	          }  
	        	    	  
	        	    	  if (bChecked)
	        	    	  {
			        		  ShowDialog(eDialogMode.delegateCallBack, title, msg, new IDialogButtonCallBack() 
			        					{					
					    						@Override
					    						public void onButtonCallBack(String _kButtonName) 
					    						{
					    							if(_kButtonName == "OK")
					    							{
					    								mExitGame = true;
					    								thisActivity.finish();
					    								
					    								Handler kHandler = new Handler();
			    									    kHandler.postDelayed(new Runnable() 
												        {
												                @Override
												                public void run() {
										                        Intent kIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);   
										                        Uri kUri = Uri.fromParts("package", getPackageName(), null);
										                        kIntent.setData(kUri);
										                        startActivity(kIntent);
												                }
												          }, 2);
					    							}
					    						}
			        						});
	        	    	  }
	        	    	  else
	        	    	  {
			        		  // If a rationale can still be shown, OK sets the necessary flag but
			        		  // does not advance the index, so the same permission is requested on
			        		  // the next RequestPermissions call.
			        		  ShowDialog(eDialogMode.delegateCallBack, title, msg, new IDialogButtonCallBack() 
		        					{					
				    						@Override
				    						public void onButtonCallBack(String _kButtonName) 
				    						{
				    							if(_kButtonName == "OK")
				    							{
				    								m_bIsNecessaryPermissionOk = true;																					
				    							}
				    						}
		        						});        	    			        		  
	        	    	  }

	        			  // Any required denial marks permissions as not all granted and stops the
	        			  // loop.
	        			  bChecked = false;
	        		      m_bIsPermissionOk = false;
	        	      }
	        	      else
	        	      {	      	
		        		  // For an optional denial, the index moves forward only when OK is
		        		  // pressed. bChecked stays true, so m_bIsPermissionOk is already set
		        		  // below.
		        		  ShowDialog(eDialogMode.delegateCallBack, title, msg, new IDialogButtonCallBack() 
		        					{					
				    						@Override
				    						public void onButtonCallBack(String _kButtonName) 
				    						{
				    							if(_kButtonName == "OK")
				    							{
				    								m_bIsNecessaryPermissionOk = true;
				    								m_nNecessaryPermissionCount++;
				    							}
				    						}
		        						});
	        	      }
	        	  }         
	
	        	  if(!bChecked)
	        	  {
		      			break; 
	        	  }
	        	} 	       

	        	if(bChecked)
	        	{
	        		m_bIsPermissionOk = true;
	        		
	        	}
	        } 
	        break;
         // Other request codes go to the base class and to GVoiceSDK.
         default: 
         {
        	 super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        	 
        	 GVoiceSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
         }
     } 
    }

    public boolean ShowPermissionExplain() 
    {     
		final String kExplainSwitch = thisActivity.getResources().getString(R.string.check_permissions_explain);
		// The check_permissions_explain resource set to "false" turns the explanation step off,
		// and onCreate then requests permissions directly.
		if (kExplainSwitch.equals("false"))   
			return false;
    	
	    int nVersion = Build.VERSION.SDK_INT;
	    
	  	if( nVersion >= Build.VERSION_CODES.M)
	  	{  	
	  	  	final String[]  kPermissions = thisActivity.getResources().getStringArray(R.array.permissions_name_array);
	  	    boolean bChecked = true;
	  	    for (int i=0;i<kPermissions.length;i++) 
	  	    {
	  	    	final String permission = kPermissions[i];	    	    
	  	    	if(thisActivity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
	  	    	{
	  	    		bChecked = false;
	  	    		break;
	  	    	}
	  	    }
			
	  	  	// If any permission in the array is missing, an explanation is shown and true is
	  	  	// returned; RequestPermissions(true) then starts from the dialog's button. Below M, or
	  	  	// when everything is granted, the result is false.
	  	  	if (!bChecked)
	  	  	{
	  	  		m_bIsPermissionExplain = true;
	        	final String title = thisActivity.getResources().getString(R.string.attention);
	        	final String msg = thisActivity.getResources().getString(R.string.permissions_explain);
	        	ShowDialog(eDialogMode.delegateCallBack, title, msg, new IDialogButtonCallBack() 
				{					
						@Override
						public void onButtonCallBack(String _kButtonName) 
						{
							m_bIsPermissionExplain = false;
							RequestPermissions(true);							
						}
				});
	            return true; 
	  	  	}
	  	}
	  	
	    return false;		
    }
    
	/**
	 * Also supplies the version code and package name used for the obb file name. If the lookup
	 * fails, they stay 0 and null and the error is printed.
	 */
	public void GetPackageInfo()
	{
		PackageInfo info;
		try
		{
			info = thisActivity.getPackageManager().getPackageInfo(thisActivity.getPackageName(), 0);
			m_kPackageVersion =  info.versionName;
			m_nTargetSdkVersion = info.applicationInfo.targetSdkVersion;
	        m_nVersionCode = info.versionCode;
	        m_kPackageName = info.packageName;

		} catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
	}
	
    /**
     * 弹出信息提示
     * 
     * @param text
     *            内容
     */
    public static void  ShowToast(final String text)
    {
    	thisActivity.runOnUiThread(new Runnable() {

   			@Override
   			public void run() {
   	            Toast.makeText(thisActivity, text, Toast.LENGTH_SHORT).show();   	            
   			}
   		});
    }
    
    /**
     * 设置屏幕亮度
     * 
     * @param brightness
     *            亮度
     */
    public static  void SetScreenBrightness(final float brightness)
    {
    	// screenBrightness ranges from 0 to 1; a negative value returns control to the system
    	// setting.
    	thisActivity.runOnUiThread(new Runnable() {

   			@Override
   			public void run() {

   		        Window window = thisActivity.getWindow();  
   		        WindowManager.LayoutParams lp = window.getAttributes();  
   		        lp.screenBrightness = brightness;  
   		        window.setAttributes(lp);
   			}
   		});
    }
    
    public float m_fBrightness = 1;
    /**
     * 获取屏幕亮度
     * 
     */
    public static float GetScreenBrightness()
    {
        // Reads the window's override value, which is negative when no brightness has been set
        // through SetScreenBrightness.
        Window window = thisActivity.getWindow();  
        WindowManager.LayoutParams lp = window.getAttributes();  
        thisActivity.m_fBrightness = lp.screenBrightness;
 
        return thisActivity.m_fBrightness;
    }
    
    /**
	 * 设置屏幕大小
	 * 
	 * 
	 * @param width
	 *            视图宽度
	 * @param height
	 *            视图高度
	 *            
	 * @param fixed_width
	 *            Surface缓冲区宽度
	 * @param fixed_height
	 *            Surface缓冲区高度
	 */
    public static void SetFixedScreenSize(int width, int height,int fixed_width,int fixed_height)
    {
		// Sent as a local broadcast so the receiver registered in onCreate resizes on the UI
		// thread. For example, 1920x1080 with fixed 1280x720 renders a 1280x720 buffer stretched
		// to fill 1920x1080.
		Intent intent = new Intent("intentKey");
		intent.putExtra("method", "SetFixedScreenSize"); 
		intent.putExtra("width", width);
		intent.putExtra("height", height);
		intent.putExtra("fixed_width", fixed_width);
		intent.putExtra("fixed_height", fixed_height);
             
		Context context = thisActivity.getApplicationContext(); 
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
}
    
	public class TextWatcherEx implements TextWatcher 
	{
		@Override
		public void onTextChanged(CharSequence kCharSequence, int start, int before, int count) 
		{

			Log.i("afterTextChanged" , kCharSequence.length() + " : " + kCharSequence.toString());
			// Returning early sends nothing to native code for that change; isDone marks input
			// ended by a newline.
			boolean isDone = false;
			if(kCharSequence.length() != 0)
			{
				// A single inserted newline ends input. If the field holds only that newline,
				// nothing is sent and afterTextChanged clears it. For type 3, the text before the
				// newline must have at least 10 characters.
				if(count==1 && kCharSequence.charAt(start) == '\n')
				{
					if(kCharSequence.length() != 1)
					{
						if( 	m_nKeyBoardType == 3 
							&& kCharSequence.length() < 11 )
						{
							return;
						}
					}
					else
					{
						return;
					}
					isDone = true;
				}

				else if(m_nKeyBoardType == 5)
				{
					// Type 5 sends text only when its last character is a digit.
					if(kCharSequence.charAt(kCharSequence.length() -1) < '0' || kCharSequence.charAt(kCharSequence.length() -1) > '9')
					{
						return;
					}			
				}
				else if( m_nKeyBoardType == 3 )
				{
					// Type 3 sends only when the last character is a digit and the length is at
					// most 10.
					if(kCharSequence.charAt(kCharSequence.length() -1) < '0' || kCharSequence.charAt(kCharSequence.length() -1) > '9')
					{
						return;
					}
					else if(kCharSequence.length() > 10)
					{
						return;
					}
				}	
				else if( m_nKeyBoardType == 6 )
				{
					// Weighted length for type 6: ten ASCII letters plus four accented letters
					// count 10 + 4 * 2 = 18, which is over 16, so nothing is sent.
					m_nInputTextLimitCount = 0;
					for(int i = 0 ; i <kCharSequence.length() ; i++)
					{
						if((kCharSequence.charAt(i) >= ' ' &&  kCharSequence.charAt(i) <= '\u007f'))
						{
							m_nInputTextLimitCount += 1;
						}
						else
						{
							m_nInputTextLimitCount += 2;
						}	
					}	
					
					if(m_nInputTextLimitCount > 16)
					{
						return;
					}
				}			
			}
			
			byte kStringByte[] =null;
			try 
			{
				if(kCharSequence.length()>0)
				{
					String kString = kCharSequence.toString();
					if(isDone)
					{
						// The final character, which is the newline in the cases that reach here,
						// is removed before sending, and status 1 tells native code that input is
						// complete.
						kString = kString.substring(0, kString.length()-1);
					}
					kStringByte = kString.getBytes("UTF-8");
					GAMELib.OnTextInput( 0, isDone?1:0, kStringByte);
				}
				else
				{
					GAMELib.OnTextInput( 0, isDone?1:0, null);
				}

			} catch (UnsupportedEncodingException kException) 
			{
				kException.printStackTrace();
			}
					
			// Ending input hides the field, and HideEdit's own text clearing sends one more empty
			// update.
			if(isDone)
			{
				HideEdit();
				Log.i("GameLib" , kCharSequence.length() + " : " + kCharSequence.toString());
			}
   	    }

		@Override
		public void beforeTextChanged(CharSequence kCharSequence, int start, int count, int after) 
		{
		}

		@Override
		public void afterTextChanged(Editable kEditable) 
		{
			// Changes made to kEditable here fire the watchers again, so each trim below repeats
			// until the text passes.
			if(kEditable.length() != 0)
			{
				if(kEditable.charAt(0) == '\n')
				{
					kEditable.clear();
				}
				else if(m_nKeyBoardType == 3 || m_nKeyBoardType == 5)
				{
					// Number types keep at most 10 characters and drop a final character that is
					// not a digit.
					if(kEditable.length() > 10)
					{				
						kEditable.delete(10, kEditable.length());		
					}
					
					if(kEditable.charAt(kEditable.length() -1) < '0' || kEditable.charAt(kEditable.length() -1) > '9')
					{
						kEditable.delete(kEditable.length() -1, kEditable.length());
					}				
				}
				else if(m_nKeyBoardType == 6)
				{
					// Type 6 is cut to 16 characters, then one character is dropped on each pass
					// while the weighted length is over 16. For example, 16 non-ASCII characters
					// weigh 32 and end up as 8.
					if(kEditable.length() > 16)
					{				
						kEditable.delete(16, kEditable.length());		
					}
					
					m_nInputTextLimitCount = 0;
					for(int i= 0 ; i <kEditable.length() ; i++)
					{
						if((kEditable.charAt(i) >= ' ' &&  kEditable.charAt(i) <= '\u007f'))
						{
							m_nInputTextLimitCount += 1;
						}
						else
						{
							m_nInputTextLimitCount += 2;
						}
					}
					
					if(m_nInputTextLimitCount > 16)
					{
						int i = kEditable.length() ;
						kEditable.delete(i -1, i);
					}
				}
				else if(m_nKeyBoardType == 4)
				{
					// Type 4 follows the same 16-character and weighted-length rules as type 6.
					if(kEditable.length() > 16)
					{				
						kEditable.delete(16, kEditable.length());		
					}
					
					m_nInputTextLimitCount = 0;
					for(int i= 0 ; i <kEditable.length() ; i++)
					{
						if((kEditable.charAt(i) >= ' ' &&  kEditable.charAt(i) <= '\u007f'))
						{
							m_nInputTextLimitCount += 1;
						}
						else
						{
							m_nInputTextLimitCount += 2;
						}
					}
					
					if(m_nInputTextLimitCount > 16)
					{
						int i = kEditable.length() ;
						kEditable.delete(i -1, i);
					}
				}
			}

		}
	 }
	
	public class EditTextActionListener implements  TextView.OnEditorActionListener
	{
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
		{
			// Enter reported as no action or an unspecified action becomes a typed newline, which
			// the watcher reads as the end of input. Returning false lets the default handling
			// continue.
			if(actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_NONE)
			{
				v.getEditableText().append("\n");						
			}
			return false;
		}
		
		
	}	
	
	public static void SetPauseEGL(boolean pause)
	{
	}
	
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		super.surfaceChanged(holder, format, width, height);
		
	}
	
	 private class CustomEditText extends EditText
	 {
         public CustomEditText(Context context) 
         {
             super(context);
         }

         @Override
         public boolean onKeyPreIme(int keyCode, KeyEvent event)
         {
             // Handles Back before the keyboard does, so the field hides together with the
             // keyboard. Returning false still lets the keyboard process the key.
             if (keyCode == KeyEvent.KEYCODE_BACK)
             {
                 HideEdit();
             }
             return false;
         }
	 }
}
