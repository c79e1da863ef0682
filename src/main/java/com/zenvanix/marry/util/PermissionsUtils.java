/*
 * Checks a set of runtime permissions and reports the outcome to a callback, either at once or
 * after the system dialog. A single shared instance keeps the latest callback, so the activity
 * must forward its onRequestPermissionsResult here for that callback to hear the answer.
 */
package com.zenvanix.marry.util;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * 权限申请：全部已授予时直接 passPermissons，否则申请缺少的权限，结果由 onRequestPermissionsResult 转回。
 */
public class PermissionsUtils {
    private static final int REQUEST_CODE = 100;
    private static PermissionsUtils instance;
    private IPermissionsResult mPermissionsResult;

    public static PermissionsUtils getInstance() {
        if (instance == null) {
            instance = new PermissionsUtils();
        }
        return instance;
    }

    public void chekPermissions(Activity context, String[] permissions, IPermissionsResult permissionsResult) {
        // Stored before any check so onRequestPermissionsResult can reach it; a newer call
        // replaces an older pending callback.
        mPermissionsResult = permissionsResult;
        List<String> lacking = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                lacking.add(permission);
            }
        }
        // An empty permission array also lands here and passes immediately.
        if (lacking.isEmpty()) {
            permissionsResult.passPermissons();
        } else {
            ActivityCompat.requestPermissions(context, lacking.toArray(new String[0]), REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(Activity context, int requestCode, String[] permissions, int[] grantResults) {
        // Starts false when no results came back, such as for an interrupted request, so that case
        // is reported as refused.
        boolean granted = grantResults.length > 0;
        for (int grantResult : grantResults) {
            // Every requested permission must be granted; a single denial makes the whole request
            // refused.
            granted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            mPermissionsResult.passPermissons();
        } else {
            mPermissionsResult.forbitPermissons();
        }
    }

    public interface IPermissionsResult {
        void passPermissons();

        void forbitPermissons();
    }
}
