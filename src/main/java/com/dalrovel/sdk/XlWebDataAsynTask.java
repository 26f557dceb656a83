/*
 * Runs as an AsyncTask: onPreExecute shows a progress dialog that can't be cancelled,
 * doInBackground reads the whole body from the first URL, and onPostExecute dismisses the dialog
 * before calling the listener. Only the first URL passed to execute is used.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETs a URL off the main thread and hands the body to the listener on the main thread, null
 * when the server can't be reached. A spinner shows on the activity meanwhile.
 */
public class XlWebDataAsynTask extends AsyncTask<String, Void, String> {

    static final String TAG = "XlWebDataAsynTask";

    public interface OnLoginTaskListener {
        void onCompleted(String _Result);
    }

    Activity mActivity;
    ProgressDialog mProgress;
    OnLoginTaskListener mListener;

    public XlWebDataAsynTask(Activity _ac) {
        mActivity = _ac;
    }

    public void setOnLoginTaskListener(OnLoginTaskListener _listener) {
        mListener = _listener;
    }

    @Override
    protected void onPreExecute() {
        mProgress = new ProgressDialog(mActivity);
        mProgress.setMessage(mActivity.getString(XlUtil.GetResourseIdByName(mActivity, "string", "x_loading")));
        mProgress.setCancelable(false);
        mProgress.show();
    }

    @Override
    protected String doInBackground(String... _urls) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(_urls[0]).openConnection();
            // Caps the connect and each read at 10 seconds, so a silent server ends as a null
            // result.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // getInputStream throws for HTTP statuses of 400 and above, so such answers also
            // become null rather than an error body.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Collects raw bytes until the stream ends and decodes UTF-8 only once, so a multibyte
            // character split across two chunks stays intact.
            while ((n = in.read(buf)) > 0) {
                body.write(buf, 0, n);
            }
            in.close();
            return body.toString("UTF-8");
        } catch (Exception e) {
            Log.e(TAG, "request failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String _Result) {
        // Dismissed before the listener runs, so a listener that finishes the activity or opens a
        // dialog does so with the spinner already gone.
        mProgress.dismiss();
        if (mListener != null) {
            mListener.onCompleted(_Result);
        }
    }
}
