/*
 * Static helpers for the SDK screens: resource lookup by name, orientation from a resource
 * integer, runtime permission requests and dialog builders. Init must run before anything uses the
 * stored context, such as the package-name overload below.
 */
package com.dalrovel.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Shared helpers of the SDK. Init keeps the application context for the calls that get none.
 */
public class XlUtil {

    static final String TAG = "XlUtil";

    public static boolean DEBUG_LOG = false;

    static final int PERMISSION_REQUEST_CODE = 6006;

    static Context m_Context = null;

    public static void Init(Context _context) {
        m_Context = _context;
    }

    public static int GetResourseIdByName(Context _context, String _type, String _name) {
        // getIdentifier returns 0 when no resource has that name and type in the given package.
        return _context.getResources().getIdentifier(_name, _type, _context.getPackageName());
    }

    public static int GetResourseIdByName(String _packageName, String _type, String _name) {
        return m_Context.getResources().getIdentifier(_name, _type, _packageName);
    }

    public static void configRequestedOrientation(Activity _ac) {
        int nId = GetResourseIdByName(_ac, "integer", "x_orientation");
        // x_orientation must be an integer resource holding an orientation constant; if it is
        // missing, the id is 0 and getInteger throws.
        _ac.setRequestedOrientation(_ac.getResources().getInteger(nId));
    }

    /**
     * Asks for the permissions in the list that are not granted yet.
     */
    public static void checkPermissionGranted(Activity _ac, String[] _permissions) {
        List<String> kNeeded = new ArrayList<String>();
        for (String permission : _permissions) {
            // checkSelfPermission and requestPermissions on Activity exist only from API level 23.
            if (_ac.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                kNeeded.add(permission);
            }
        }
        if (!kNeeded.isEmpty()) {
            // Only the missing permissions are requested, so a fully granted list shows no prompt;
            // the answer comes back with request code 6006.
            _ac.requestPermissions(kNeeded.toArray(new String[kNeeded.size()]), PERMISSION_REQUEST_CODE);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Bounded by both arrays because a cancelled request can deliver empty results; refused
        // permissions are only logged, and nothing is asked again.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                Log.w(TAG, "permission refused: " + permissions[i]);
            }
        }
    }

    public static AlertDialog.Builder GetDialog(Activity _ac, String _title, String _msg) {
        return new AlertDialog.Builder(_ac).setTitle(_title).setMessage(_msg);
    }
}
