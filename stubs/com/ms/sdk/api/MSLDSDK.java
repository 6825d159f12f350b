// Stand-in for the MS SDK core with its sign-in, real-name, billing and ad services. It creates the
// ad-tracking plug-in and routes "adtrack/<method>" to it; a guest account is kept in SharedPreferences;
// billing always answers unpaid; an ad must be loaded before it is shown.
package com.ms.sdk.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.EditText;

import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.adtrack.provider.AdProvider;
import com.ms.sdk.plugin.adtrack.toutiao.TTAdProvider;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MSLDSDK {
    private static final String TAG = "MSLDSDK";
    private static final List<AdProvider> plugins = new ArrayList<>();
    private static SharedPreferences prefs;
    private static boolean adLoaded;

    public static class App {
        public static void onCreate(Application app) {
            MSLog.logSwitchState = (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
            prefs = app.getSharedPreferences("mssdk", Context.MODE_PRIVATE);
            adLoaded = false;
            plugins.clear();
            plugins.add(new TTAdProvider());
        }

        public static void attachBaseContext(Application app, Context base) {
            MSLog.d(TAG, "attachBaseContext");
        }

        public static void onLowMemory(Application app) {
            MSLog.d(TAG, "onLowMemory");
        }

        public static void onTrimMemory(Application app, int level) {
            MSLog.d(TAG, "onTrimMemory " + level);
        }

        public static void onConfigurationChanged(Application app, Configuration newConfig) {
            MSLog.d(TAG, "onConfigurationChanged " + newConfig);
        }
    }

    public static void init(Activity activity) {
        for (AdProvider plugin : plugins) {
            plugin.load(activity);
            plugin.onInit();
        }
    }

    public static void route(Context context, Uri uri, SDKRouterCallBack callBack) {
        for (AdProvider plugin : plugins) {
            switch (String.valueOf(uri.getLastPathSegment())) {
                case "register": plugin.register(context, uri, callBack); break;
                case "login": plugin.login(context, uri, callBack); break;
                case "setUpdateLevel": plugin.setUpdateLevel(context, uri, callBack); break;
                case "createRole": plugin.createRole(context, uri, callBack); break;
                case "customEvent": plugin.customEvent(context, uri, callBack); break;
                case "requestPermission": plugin.requestPermission(context, uri, callBack); break;
                default: callBack.onFail(-1, "no route: " + uri, null);
            }
        }
    }

    public static void purchase(Context context, String amount, boolean isSuccess) {
        for (AdProvider plugin : plugins) {
            plugin.purchase(context, amount, isSuccess);
        }
    }

    /** Signs the remembered guest in, or a new one when none is remembered. */
    public static void login(Activity activity, SDKRouterCallBack callBack) {
        if (prefs.getString("openID", null) == null) {
            prefs.edit().putString("openID", UUID.randomUUID().toString()).putString("loginMethod", "guest").apply();
        }
        signIn(callBack);
    }

    public static void autoLogin(Activity activity, SDKRouterCallBack callBack) {
        if (prefs.getString("openID", null) == null) {
            callBack.onFail(-1, "no account to sign in", null);
        } else {
            signIn(callBack);
        }
    }

    public static void logout() {
        prefs.edit().clear().apply();
        for (AdProvider plugin : plugins) {
            plugin.onLogout();
        }
    }

    public static void bindAccount(Activity activity, SDKRouterCallBack callBack) {
        prefs.edit().putString("loginMethod", "phone").apply();
        autoLogin(activity, callBack);
    }

    private static void signIn(SDKRouterCallBack callBack) {
        Map<String, Object> account = new HashMap<>();
        account.put("openID", prefs.getString("openID", null));
        account.put("loginMethod", prefs.getString("loginMethod", null));
        account.put("sessionId", UUID.randomUUID().toString());
        callBack.onSuccess("signed in", new JSONObject(account));
    }

    /** Asks for an 18-digit ID number and answers {adultStatus, age} from its birth date. */
    public static void realName(Activity activity, final SDKRouterCallBack callBack) {
        final EditText idNumber = new EditText(activity);
        idNumber.setId(android.R.id.edit);
        new AlertDialog.Builder(activity).setTitle("ID number").setView(idNumber)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        verify(idNumber.getText().toString(), callBack);
                    }
                }).show();
    }

    private static void verify(String id, SDKRouterCallBack callBack) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        format.setLenient(false);
        try {
            if (!id.matches("\\d{17}[\\dXx]")) throw new ParseException(id, 0);
            format.parse(id.substring(6, 14));
        } catch (ParseException e) {
            callBack.onFail(-1, "malformed ID number: " + id, null);
            return;
        }
        int age = (Integer.parseInt(format.format(new Date())) - Integer.parseInt(id.substring(6, 14))) / 10000;
        Map<String, Object> result = new HashMap<>();
        result.put("adultStatus", age >= 18 ? 1 : 0);
        result.put("age", age);
        callBack.onSuccess("verified", new JSONObject(result));
    }

    /** Billing answers unpaid, and the plug-ins hear of the unpaid order. */
    public static void pay(Activity activity, String order, SDKRouterCallBack callBack) {
        try {
            purchase(activity, new JSONObject(order).getString("amount"), false);
            callBack.onFail(-2, "not paid: billing is a stand-in", null);
        } catch (JSONException e) {
            callBack.onFail(-1, "bad order: " + e.getMessage(), null);
        }
    }

    public static void loadAd(Activity activity, SDKRouterCallBack callBack) {
        adLoaded = true;
        callBack.onSuccess("ad loaded", null);
    }

    public static void showAd(Activity activity, SDKRouterCallBack callBack) {
        if (adLoaded) {
            adLoaded = false;
            callBack.onSuccess("ad shown", null);
        } else {
            callBack.onFail(-1, "no ad loaded", null);
        }
    }
}
