/*
 * Checks each listed permission against the Activity and answers the callback exactly once. The
 * answer comes at once when nothing is missing; otherwise RequestFragment gives it after the
 * system prompt. requestPermission hands the missing names and the callback to a fragment with no
 * view. The fragment's onCreate starts the prompt, and its result handler removes the fragment and
 * then answers.
 */
package com.ms.sdk.plugin.adtrack.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the comma-separated permissions of the query parameter "permissions". All granted: onSuccess
 * at once; else the user is asked through a headless Fragment: all granted gives onSuccess, anything
 * denied gives onFail(-1, the denied permissions).
 */
public class PermissionEngine {
    private static final String TAG = "PermissionEngine";

    public void requestPermission(Activity activity, Uri uri, SDKRouterCallBack callBack) {
        List<String> missing = new ArrayList<>();
        // TextUtils.split gives an empty array for an empty parameter, so nothing is missing and
        // onSuccess follows; "a,b" yields two names.
        for (String permission : TextUtils.split(uri.getQueryParameter("permissions"), ",")) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            callBack.onSuccess("granted", null);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        // Both fields are set before the add, because onCreate reads them as soon as the fragment
        // attaches.
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callBack = callBack;
        // Added with no container under the tag "PermissionEngine", which is how it can be found
        // again; commitAllowingStateLoss lets the add go through even after the Activity saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        SDKRouterCallBack callBack;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] grantResults) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            List<String> denied = new ArrayList<>();
            // asked and grantResults are parallel arrays: asked [A, B] with results [GRANTED,
            // DENIED] gives onFail(-1, "B"), and two denials give "A,B".
            for (int i = 0; i < asked.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(asked[i]);
                }
            }
            if (denied.isEmpty()) {
                callBack.onSuccess("granted", null);
            } else {
                callBack.onFail(-1, TextUtils.join(",", denied), null);
            }
        }
    }
}
