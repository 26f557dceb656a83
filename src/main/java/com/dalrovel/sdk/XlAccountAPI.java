package com.dalrovel.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.ViewGroup;

import java.util.Map;

import org.json.JSONObject;

/**
 * The account store and the sign-in server calls. The status, user id, user name, password and
 * token are saved across runs; the age list and default server are kept in memory.
 */
public class XlAccountAPI {

    public static XlAccountAPI m_Inst = null;
    /** A view the game may set for XlPlayVideo to draw into. */
    public static ViewGroup m_ParentView = null;

    static final String[] ARG_NAMES = { "id", "account_name", "password", "token" };

    static String m_AgeList = "";
    static String m_DefaultServer = "";

    public interface OnEventListener {
        void onEventCall(String _event);
    }

    public interface OnLifeCycleListener {
        void onLifeCycle(int _code);
    }

    public interface OnLoginProcessListener {
        void onLoginProcess(int _code);
    }

    OnEventListener m_OnEventListener = null;
    OnLifeCycleListener m_OnLifeCycleListener = null;
    OnLoginProcessListener m_OnLoginProcessListener = null;

    public void setOnEventListener(OnEventListener _listener) {
        m_OnEventListener = _listener;
    }

    public void setOnLifeCycleListener(OnLifeCycleListener _listener) {
        m_OnLifeCycleListener = _listener;
    }

    public void setOnLoginProcessListener(OnLoginProcessListener _listener) {
        m_OnLoginProcessListener = _listener;
    }

    public void notifyOnEventListener(String _event) {
        if (m_OnEventListener != null) {
            m_OnEventListener.onEventCall(_event);
        }
    }

    public void notifyOnLifeCycleListener(int _code) {
        if (m_OnLifeCycleListener != null) {
            m_OnLifeCycleListener.onLifeCycle(_code);
        }
    }

    public void notifyOnLoginProcessListener(int _code) {
        if (m_OnLoginProcessListener != null) {
            m_OnLoginProcessListener.onLoginProcess(_code);
        }
    }

    static SharedPreferences Prefs() {
        return XlUtil.m_Context.getSharedPreferences("xl_account", 0);
    }

    /** 0 none, 1 guest, 2 account. */
    public static int GetLoginStatus() {
        return Prefs().getInt("status", 0);
    }

    public static void SetLoginStatus(int _status) {
        Prefs().edit().putInt("status", _status).apply();
    }

    public static void SaveUserID(String _id) {
        Prefs().edit().putString("id", _id).apply();
    }

    public static String GetUserID() {
        return Prefs().getString("id", "");
    }

    public static void SaveUserName(String _name) {
        Prefs().edit().putString("account_name", _name).apply();
    }

    public static String GetUserName() {
        return Prefs().getString("account_name", "");
    }

    public static void SaveUserPassword(String _password) {
        Prefs().edit().putString("password", _password).apply();
    }

    public static String GetUserPassword() {
        return Prefs().getString("password", "");
    }

    /** Saved too, since linking a guest in a later run needs it. */
    public static void SetToken(String _token) {
        Prefs().edit().putString("token", _token).apply();
    }

    public static String GetToken() {
        return Prefs().getString("token", "");
    }

    public static void SetShowAgeList(String _ageList) {
        m_AgeList = _ageList;
    }

    public static void SetDefaultServer(String _server) {
        m_DefaultServer = _server;
    }

    public static void Logout() {
        Prefs().edit().clear().apply();
    }

    /** Key 0 "id", 1 "account_name", 2 "password", 3 "token". */
    public static void MakeArg(Map<String, String> _args, int _key, String _value) {
        _args.put(ARG_NAMES[_key], _value);
    }

    public static String MakeURL(int _op, Map<String, String> _args) {
        String kBase = XlUtil.m_Context.getString(XlUtil.GetResourseIdByName(XlUtil.m_Context, "string", "x_api_url"));
        Uri.Builder kUrl = Uri.parse(kBase).buildUpon().appendQueryParameter("op", String.valueOf(_op));
        for (Map.Entry<String, String> kArg : _args.entrySet()) {
            kUrl.appendQueryParameter(kArg.getKey(), kArg.getValue());
        }
        return kUrl.build().toString();
    }

    /**
     * Tells that sign-in failed; _showStatus adds the server's status code.
     */
    public static void showAPIConnectionErrDialog(Activity _ac, String _status, boolean _showStatus) {
        String msg = _ac.getString(XlUtil.GetResourseIdByName(_ac, "string", "x_login_failed"));
        if (_showStatus) {
            msg += " (" + _status + ")";
        }
        XlUtil.GetDialog(_ac, "", msg).setPositiveButton("OK", null).show();
    }

    /**
     * Saves the data of a server answer. Returns its status, "1" only when all data was saved,
     * "-1" when the answer can't be read.
     */
    static String SaveLoginData(String _Result) {
        String kStatus = "-1";
        try {
            JSONObject jsonObj = new JSONObject(_Result);
            String kRead = jsonObj.getString("status");
            if (kRead.equals("1")) {
                JSONObject subObj = jsonObj.getJSONObject("data");
                SaveUserID(subObj.getString("id"));
                SaveUserName(subObj.getString("account_name"));
                SetToken(subObj.getString("token"));
                SetShowAgeList(subObj.getString("age_list"));
                SetDefaultServer(subObj.getString("default_server"));
            }
            kStatus = kRead;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return kStatus;
    }

    /**
     * Sends a sign-in request for the startup and link screens. Success saves the answer, the
     * password and the status, then closes the screen with RESULT_OK and reports login process 0;
     * otherwise the error dialog shows the status.
     */
    static void LoginRequest(final Activity _ac, int _op, Map<String, String> _args, final String _password, final int _status) {
        XlWebDataAsynTask task = new XlWebDataAsynTask(_ac);
        task.setOnLoginTaskListener(new XlWebDataAsynTask.OnLoginTaskListener() {

            @Override
            public void onCompleted(String _Result) {
                String kStatus = SaveLoginData(_Result);
                if (kStatus.equals("1")) {
                    SaveUserPassword(_password);
                    SetLoginStatus(_status);
                    _ac.setResult(Activity.RESULT_OK);
                    _ac.finish();
                    if (m_Inst != null) {
                        m_Inst.notifyOnLoginProcessListener(0);
                    }
                } else {
                    showAPIConnectionErrDialog(_ac, kStatus, true);
                }
            }
        });
        task.execute(MakeURL(_op, _args));
    }
}
