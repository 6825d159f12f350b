/*
 * Serves as the router-facing AdProvider for the Toutiao channel. Each route reads its arguments
 * from uri query parameters, validates them, hands them to TTAdLogic and answers through the
 * SDKRouterCallBack. onInit starts AppLog, so it must come before the reporting routes. login and
 * onLogout share the AppLog user ID: login sets it to the player id and onLogout clears it.
 * purchase has no callback and only logs.
 */
package com.ms.sdk.plugin.adtrack.toutiao;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.bytedance.applog.AppLog;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.facade.template.IProvider;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.adtrack.provider.AdProvider;
import com.ms.sdk.utils.StringUtils;

import org.json.JSONObject;

public class TTAdProvider extends AdProvider implements IProvider {
    /**
     * Log tag shared with TTAdLogic.
     */
    public static final String TAG = "TTAdProvider-6.16.9";
    @Override
    public void load(Context context) {
        super.load(context);

    }

    @Override
    public void onInit() {
        super.onInit();
        // Uses the activity field inherited from AdProvider. TTAdLogic.init calls
        // getApplicationContext on it, so it must be non-null here.
        TTAdLogic.init(activity);
    }

    /**
     * 账号注册
     */
    @Override
    public void register(Context context, Uri uri, SDKRouterCallBack callBack) {
        String loginMethod = uri.getQueryParameter("loginMethod");
        // An empty or absent loginMethod fails before anything is reported. The success flag is
        // read from uri by the inherited isSuccess.
        if (TextUtils.isEmpty(loginMethod)) {
            callBack.onFail(-11001, "LOGIN_METHOD不能为空", null);
            return;
        }
        boolean isSuccess = isSuccess(uri);
        TTAdLogic.register(loginMethod, isSuccess);
        callBack.onSuccess("toutiao register, loginMethod: " + loginMethod + ", isSuccess: " + isSuccess, null);
    }

    /**
     * 账号登录
     */
    @Override
    public void login(Context context, Uri uri, SDKRouterCallBack callBack) {
        String playerId = uri.getQueryParameter("playerId");
        String loginMethod = uri.getQueryParameter("loginMethod");
        if (TextUtils.isEmpty(loginMethod)) {
            callBack.onFail(-11001, "LOGIN_METHOD不能为空", null);
            return;
        }
        boolean isSuccess = isSuccess(uri);
        // The user ID is set before the login event. playerId is not checked, so a missing one
        // sets the ID to null.
        AppLog.setUserUniqueID(playerId);
        TTAdLogic.login(loginMethod, isSuccess);
        callBack.onSuccess("toutiao login, loginMethod: " + loginMethod + ", isSuccess: " + isSuccess, null);

    }

    /**
     * 充值
     */
    @Override
    public void purchase(Context context, String amount, boolean isSuccess) {
        // A null or non-numeric amount throws from Float.parseFloat and is not caught here.
        TTAdLogic.purchase(Float.parseFloat(amount), isSuccess);
        MSLog.d(TAG, "TT purchase, amount: " + amount + ", isSuccess: " + isSuccess);
    }

    /**
     * 升级
     */
    @Override
    public void setUpdateLevel(Context context, Uri uri, SDKRouterCallBack callBack) {
        String setLevel = uri.getQueryParameter("set_level");
        if (TextUtils.isEmpty(setLevel)) {
            callBack.onFail(-11001, "头条升级上报失败，SET_LEVEL不能为空", null);
            return;
        }
        // "12" becomes level 12. A non-numeric value throws NumberFormatException out of this
        // method, so neither callback is called.
        int level = Integer.parseInt(setLevel);
        TTAdLogic.setUpdateLevel(level);
        callBack.onSuccess("toutiao set update level: " + level, null);
    }

    /**
     * 创建角色
     */
    @Override
    public void createRole(Context context, Uri uri, SDKRouterCallBack callBack) {
        String roleName = uri.getQueryParameter("create_role_name");
        // There is no emptiness check here, so this route reports success unless a call throws.
        roleName = StringUtils.getVaildString(roleName);

        TTAdLogic.createRole(roleName);
        callBack.onSuccess("toutiao create role: " + roleName, null);
    }

    /**
     * 自定义事件上报
     */
    @Override
    public void customEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        String actionType = uri.getQueryParameter("action_type");
        if (TextUtils.isEmpty(actionType)) {
            callBack.onFail(-11001, "头条自定义事件上报失败, ACTION_TYPE不能为空", null);
            return;
        }
        String eventStr = uri.getQueryParameter("custom_event");
        eventStr = StringUtils.getVaildString(eventStr);

        // JSON parse errors and failures from the report both end in onFail with the exception
        // message. For example, custom_event={"k":1} is sent as an object with key k.
        try {
            JSONObject eventData = new JSONObject(eventStr);
            TTAdLogic.customEvent(actionType, eventData);
            callBack.onSuccess("toutiao customEvent actionType: " + actionType + " event: " + eventData.toString(), null);
        } catch (Exception e) {
            callBack.onFail(-11001, "头条自定义事件上报失败：" + e.getMessage(), null);
        }
    }

    /**
     * 登出
     */
    @Override
    public void onLogout() {
        AppLog.setUserUniqueID(null);
    }

    /**
     * 申请权限
     */
    @Override
    public void requestPermission(Context context, Uri uri, SDKRouterCallBack callBack) {
        // Permission requests need an Activity. Any other Context, such as an application context,
        // fails with code -11005.
        if (context instanceof Activity) {
            TTAdLogic.requestPermission((Activity) context, uri, callBack);
        } else {
            callBack.onFail(-11005, "must be Activity", null);
        }
    }
}
