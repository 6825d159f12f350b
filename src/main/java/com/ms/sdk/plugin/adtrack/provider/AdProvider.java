/*
 * Base for ad-tracking plug-ins: load keeps the Context when it is an Activity, and the SDK routes
 * tracking calls here with their Uri and a callback. Each routed method answers onFail(-1, "not
 * supported"), so a caller always hears back, while purchase, onInit and onLogout do nothing.
 * Subclasses override only what they support.
 */
package com.ms.sdk.plugin.adtrack.provider;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.ms.sdk.base.router.sdk.SDKRouterCallBack;

/**
 * What the SDK calls on an ad-tracking plug-in. A plug-in overrides what its channel reports; the
 * rest answers "not supported" or does nothing.
 */
public class AdProvider {
    /** The Activity that the SDK loaded the plug-in with, or null. */
    protected Activity activity;

    public void load(Context context) {
        // Any other Context, such as the Application, leaves activity as it was, null at first.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    public void onInit() {
    }

    public void register(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    public void login(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    public void purchase(Context context, String amount, boolean isSuccess) {
    }

    public void setUpdateLevel(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    public void createRole(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    public void customEvent(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    public void onLogout() {
    }

    public void requestPermission(Context context, Uri uri, SDKRouterCallBack callBack) {
        callBack.onFail(-1, "not supported", null);
    }

    /** The query parameter "isSuccess" is "true". */
    protected boolean isSuccess(Uri uri) {
        // The match is case-sensitive: "TRUE", "1" or a missing parameter all give false.
        return "true".equals(uri.getQueryParameter("isSuccess"));
    }
}
