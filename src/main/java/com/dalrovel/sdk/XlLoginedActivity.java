/*
 * Shows the signed-in screen, greeting either the account's user name or, for a guest, the user
 * ID. From here the user can start the game, which sends a login request and on success saves the
 * returned account data, sets RESULT_OK and finishes. A guest can open the link screen, and any
 * user can log out and go back to the startup screen. Pause, resume and stop are passed to
 * XlAccountAPI.m_Inst as lifecycle codes 5, 4 and 6. Stop is not reported when the screen is
 * closing to open the startup screen.
 */
package com.dalrovel.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import com.dalrovel.sdk.ibridge.JXLSDKMgr;

public class XlLoginedActivity extends Activity {
    
    final String TAG = "Logined";
    
    boolean bIsAccount = false;
    /**
     * Set only by toStartUpActivity and never cleared; onStop reads it so that leaving for the
     * startup screen does not report a stop to the lifecycle listener.
     */
    boolean bIsToStartup = false;
    
    View mView;
    Button mLinkButton;

    Activity mThisActivity;
    
    /**
     * onCreate checks these through XlUtil.checkPermissionGranted after the UI is built, and
     * onRequestPermissionsResult hands the answers back to XlUtil.
     */
    String[] RequirePermissionList = new String[] {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Setting UI.
        int layout_id = XlUtil.GetResourseIdByName(this, "layout", "x_logined");
        // Inflated with no parent and kept in mView, so the later lookups and ClickListener search
        // this tree.
        mView = this.getLayoutInflater().inflate(layout_id, null);
        
        setContentView(mView);

        mThisActivity = this;
        
        // getIdentifier returns 0 when the layout has no x_LinkBtn, and findViewById(0) then gives
        // null, so the setVisibility calls below need this view in the layout.
        int nLinkButtonID = getResources().getIdentifier("x_LinkBtn", "id", getPackageName());
        mLinkButton = (Button) findViewById(nLinkButtonID);
        
        // Hello String
        TextView idview = (TextView) mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity, "id", "x_logined_id"));

        // Login status 2: signed in with an account
        if (XlAccountAPI.GetLoginStatus() == 2) {
            Button btn = (Button) mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity, "id", "x_LinkBtn"));
            btn.setVisibility(View.GONE);

            int nHelloStringID = XlUtil.GetResourseIdByName(this, "string", "x_logined_msg");
            String kHello = getString(nHelloStringID, XlAccountAPI.GetUserName() );
            idview.setText(kHello);
            bIsAccount = true;
            
            mLinkButton.setVisibility(View.GONE);
        }
        else {
            int nHelloStringID = XlUtil.GetResourseIdByName(this, "string", "x_guest_msg");
            String kHello = getString(nHelloStringID, XlAccountAPI.GetUserID() );
            idview.setText(kHello);

            mLinkButton.setVisibility(View.VISIBLE);
        }
        
        // Must run after setContentView because it looks up views in mView. It calls methods on
        // x_start_game, x_LinkBtn and x_logout without null checks, so the layout must contain all
        // three.
        ClickListener();

        ImageButton x_back = (ImageButton) mView.findViewById(XlUtil.GetResourseIdByName(this, "id", "x_back"));
        // The back button is optional in the layout; without it only the hardware back key
        // cancels.
        if (x_back != null) {
            x_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no XlAccountAPI instance the tap does nothing and the screen stays
                    // open.
                    if (XlAccountAPI.m_Inst != null) {
                        XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
                        finish();
                    }
                }
            });
        }
        
        // Apply orientation setting
        XlUtil.configRequestedOrientation(this);

        XlUtil.checkPermissionGranted(this, RequirePermissionList);

        Log.d(TAG, "create done");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // The back key is always consumed. When XlAccountAPI.m_Inst is null nothing is sent and
        // the activity stays open instead of closing by default.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (XlAccountAPI.m_Inst != null) {
                XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
                finish();
            }
          
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        XlUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Reports the pause to the SDK's lifecycle listener with code 5; onResume sends 4 and
        // onStop sends 6.
        if (XlAccountAPI.m_Inst != null) {
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(5);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        if (XlAccountAPI.m_Inst != null) {
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(4);
        }
    }
    
    void ClickListener() {
        Button start_game = (Button) mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity, "id", "x_start_game"));
        start_game.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Login();
            }
        });

        Button link_btn = (Button) mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity, "id", "x_LinkBtn"));
        link_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                StartLinkActivity();
            }
        });

        Button logout_btn = (Button) mView.findViewById(XlUtil.GetResourseIdByName(mThisActivity, "id", "x_logout"));
        logout_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String msg;
                // Only the confirmation text depends on login status. Both OK paths log out, open
                // the startup screen and finish. toStartUpActivity must run before finish so
                // bIsToStartup is already set when onStop fires.
                if (XlAccountAPI.GetLoginStatus() == 2) {
                    msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(mThisActivity, "string", "x_logout_confirm") );
                    AlertDialog.Builder dialog = XlUtil.GetDialog(mThisActivity, "", msg);
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            XlAccountAPI.Logout();
                            toStartUpActivity();
                            finish();
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) { }
                    });
                    dialog.show();
                }
                else {
                    msg = mThisActivity.getResources().getString(XlUtil.GetResourseIdByName(mThisActivity, "string", "x_logout_id_note") );
                    AlertDialog.Builder dialog = XlUtil.GetDialog(mThisActivity, "", msg);
    
                    dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            XlAccountAPI.Logout();
                            toStartUpActivity();
                            finish();
                        }
                    });
                    dialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) { }
                    });
                    dialog.show();
                }
            }
            
        });
        
        // handle logout button hidden (login status 1: guest)
        if (XlAccountAPI.GetLoginStatus() == 1) {
            // Looks up the flag through the package-name overload, which gives 0 when the resource
            // is absent, and then the button is left as is. The string must hold a decimal integer
            // or parseInt throws. For example "1" makes the button INVISIBLE, which keeps its
            // space in the layout, and "0" leaves it visible.
            int nHFLid = XlUtil.GetResourseIdByName(getPackageName(), "string", "xlhide_fast_logout");
            
            if (nHFLid != 0) {
                nHFLid = Integer.parseInt(this.getResources().getString(nHFLid));
    
                Log.d(TAG, "xlhide_fast_logout " + nHFLid);
                
                if (nHFLid == 1) {
                    logout_btn.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    public void Login() {
        Map<String, String> kArguments = new HashMap<String, String>();
        // Account logins identify by user name in slot 1, and guests by user ID in slot 0. Both
        // then add the stored password in slot 2 before MakeURL builds the request for kind 3.
        if (XlAccountAPI.GetLoginStatus() == 2) {
            XlAccountAPI.MakeArg(kArguments, 1, XlAccountAPI.GetUserName());
        }
        else {
            XlAccountAPI.MakeArg(kArguments, 0, XlAccountAPI.GetUserID());
        }
        XlAccountAPI.MakeArg(kArguments, 2, XlAccountAPI.GetUserPassword());

        String Url = XlAccountAPI.MakeURL(3, kArguments);
        
        if (XlUtil.DEBUG_LOG) {
            // The URL carries the password, so it is not written to the log
            Log.i(TAG, "Login request");
        }
        
        XlWebDataAsynTask task = new XlWebDataAsynTask(mThisActivity);
        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {

            @Override
            public void onCompleted(String _Result) {
                // _Result: JsonContent.
                boolean bResult = false;
                // Stays "-1" when the response is null or empty or has no status. That value goes
                // to the error dialog, so an empty response shows status "-1".
                String kStatus = "-1";
                
                if (XlUtil.DEBUG_LOG) {
                    Log.i(TAG, "Result: " + _Result);
                }
                if (_Result != null && _Result.length() !=0  ) {
                    try {
                        
                        JSONObject jsonObj = new JSONObject(_Result);
                        // Any status other than "1" skips the saves and falls through to the error
                        // dialog with that status.
                        kStatus = jsonObj.getString("status");
                        
                        if (kStatus.equals("1")) {
                            // A missing field throws JSONException, which the catch below takes,
                            // so bResult stays false and the error dialog is shown. Fields saved
                            // before the throw stay saved.
                            JSONObject subObj = new JSONObject(jsonObj.getString("data"));
                            XlAccountAPI.SaveUserID( subObj.getString("id") );
                            XlAccountAPI.SaveUserName( subObj.getString("account_name") );
                            XlAccountAPI.SetToken( subObj.getString("token") );
                            XlAccountAPI.SetShowAgeList( subObj.getString("age_list") );
                            XlAccountAPI.SetDefaultServer( subObj.getString("default_server") );

                            bResult = true;
                        }
                        
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    
                }

                // On success the result is set before finish so the caller receives RESULT_OK. The
                // listener is told after finish is called, since finish does not stop this method.
                // If m_Inst is null, a successful login neither closes the screen nor shows an
                // error.
                if (bResult) {
                    if (XlAccountAPI.m_Inst != null) {
                        setResult(Activity.RESULT_OK);
                        finish();

                        // Do callback
                        XlAccountAPI.m_Inst.notifyOnLoginProcessListener(0);
                    }
                } else {
                    XlAccountAPI.showAPIConnectionErrDialog(mThisActivity, kStatus, true);
                }
            }
        });
        // onCompleted receives the response body for this URL.
        task.execute(Url);
    }

    public void StartLinkActivity() {
        Intent intent = new Intent(this.getApplicationContext(), XlLinkActivity.class);
        // Uses the login request code, the same as the startup screen. onActivityResult does not
        // check the code.
        this.startActivityForResult(intent, JXLSDKMgr.LOGIN_REQUEST_CODE);
    }
    
    @Override
    protected void onActivityResult (int _nRequestCode, int _nResultCode, Intent _kData)
    {
        super.onActivityResult(_nRequestCode, _nResultCode, _kData);
        
        // Any RESULT_OK, from the link screen or the startup screen, also closes this screen;
        // other results leave it open.
        if (_nResultCode == Activity.RESULT_OK) {
            finish();
        }
    }
    
    public void toStartUpActivity () {
        Intent intent = new Intent(mThisActivity.getApplicationContext(), XlStartupActivity.class);
        // The flag is set here and this activity's onStop runs later, so onStop always sees it as
        // true when leaving this way.
        startActivityForResult(intent, JXLSDKMgr.LOGIN_REQUEST_CODE);
        
        bIsToStartup = true;
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        // Code 6 is sent for ordinary stops but not when the screen is leaving for the startup
        // screen.
        if (XlAccountAPI.m_Inst != null && !bIsToStartup) {
            XlAccountAPI.m_Inst.notifyOnLifeCycleListener(6);
        }
    }
}
