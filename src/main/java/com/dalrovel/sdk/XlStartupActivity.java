/*
 * Builds the startup form with two paths into LoginRequest: the login button sends op 3 with the
 * typed name and password and saves status 2, while the guest button makes a fresh random password
 * and sends op 1 with status 1. The back key reports "login_cancel" to the shared account instance
 * and closes the screen.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Startup screen: play as a new guest, or sign in with an account name and password.
 */
public class XlStartupActivity extends Activity {

    EditText mAccount;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(XlUtil.GetResourseIdByName(this, "layout", "x_startup"));
        XlUtil.configRequestedOrientation(this);

        mAccount = (EditText) findViewById(XlUtil.GetResourseIdByName(this, "id", "x_account"));
        mPassword = (EditText) findViewById(XlUtil.GetResourseIdByName(this, "id", "x_password"));

        findViewById(XlUtil.GetResourseIdByName(this, "id", "x_login")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kPassword = mPassword.getText().toString();
                Map<String, String> kArguments = new HashMap<String, String>();
                XlAccountAPI.MakeArg(kArguments, 1, mAccount.getText().toString());
                XlAccountAPI.MakeArg(kArguments, 2, kPassword);
                XlAccountAPI.LoginRequest(XlStartupActivity.this, 3, kArguments, kPassword, 2);
            }
        });

        findViewById(XlUtil.GetResourseIdByName(this, "id", "x_guest")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new guest gets a random password, kept as the guest's own.
                byte[] kRandom = new byte[16];
                // Each of the 16 random bytes becomes two lowercase hex digits, giving 32
                // characters; a byte of -1 formats as ff and 10 as 0a.
                new SecureRandom().nextBytes(kRandom);
                StringBuilder kPassword = new StringBuilder();
                for (byte b : kRandom) {
                    kPassword.append(String.format("%02x", b));
                }
                Map<String, String> kArguments = new HashMap<String, String>();
                XlAccountAPI.MakeArg(kArguments, 2, kPassword.toString());
                // The password is passed separately so LoginRequest can store it locally once the
                // server accepts the guest.
                XlAccountAPI.LoginRequest(XlStartupActivity.this, 1, kArguments, kPassword.toString(), 1);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Without the shared instance, the key is still consumed but the screen stays open.
            if (XlAccountAPI.m_Inst != null) {
                XlAccountAPI.m_Inst.notifyOnEventListener("login_cancel");
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
