/*
 * Shows the link form and, on the link button, sends op 4 with the saved user id and token plus
 * the typed account name and password. LoginRequest handles the answer: on success it saves the
 * returned data and this password, sets status 2 and finishes with RESULT_OK.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import java.util.HashMap;
import java.util.Map;

/**
 * Links the signed-in guest id to a new account name and password. Success returns RESULT_OK,
 * which closes the signed-in screen too.
 */
public class XlLinkActivity extends Activity {

    EditText mAccount;
    EditText mPassword;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(XlUtil.GetResourseIdByName(this, "layout", "x_link"));
        XlUtil.configRequestedOrientation(this);

        mAccount = (EditText) findViewById(XlUtil.GetResourseIdByName(this, "id", "x_account"));
        mPassword = (EditText) findViewById(XlUtil.GetResourseIdByName(this, "id", "x_password"));

        findViewById(XlUtil.GetResourseIdByName(this, "id", "x_link")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String kPassword = mPassword.getText().toString();
                Map<String, String> kArguments = new HashMap<String, String>();
                // The saved id and token name the guest being linked; with no saved user, both
                // come back as the getters' empty defaults.
                XlAccountAPI.MakeArg(kArguments, 0, XlAccountAPI.GetUserID());
                XlAccountAPI.MakeArg(kArguments, 3, XlAccountAPI.GetToken());
                XlAccountAPI.MakeArg(kArguments, 1, mAccount.getText().toString());
                XlAccountAPI.MakeArg(kArguments, 2, kPassword);
                XlAccountAPI.LoginRequest(XlLinkActivity.this, 4, kArguments, kPassword, 2);
            }
        });
    }
}
