/*
 * Forwards game lifecycle events to the ByteDance AppLog SDK through static methods, each passing
 * one event to AppLog or GameReportHelper. init builds an InitConfig from manifest metadata and
 * starts AppLog, so it has to run before the reporting methods. Each public method, and both
 * callbacks in requestPermission, carries an AdReport marker with event id mssdk_ad, channel
 * Toutiao and a per-event value.
 */
package com.ms.sdk.plugin.adtrack.toutiao;

import android.app.Activity;
import android.net.Uri;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.ms.sdk.base.log.MSLog;
import com.ms.sdk.base.router.sdk.SDKRouterCallBack;
import com.ms.sdk.plugin.adtrack.permission.PermissionEngine;
import com.ms.sdk.plugin.adtrack.report.AdReport;
import com.ms.sdk.plugin.adtrack.tools.ParamUtil;

import org.json.JSONObject;

public class TTAdLogic {
    /**
     * Must be a compile-time constant because it is used as an annotation value.
     */
    private static final String channelName = "Toutiao";

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_active")
    public static void init(Activity context) {
        // Both values come from manifest metadata, and nothing checks for a missing value before
        // building InitConfig.
        String appId = ParamUtil.getMetaDataInApp(context, "TOUTIAO_AD_APPID");
        MSLog.d(TTAdProvider.TAG, "appId : " + appId);
        String channel = ParamUtil.getMetaDataInApp(context, "TOUTIAO_AD_CHANNEL");
        MSLog.d(TTAdProvider.TAG, "channel : " + channel);
        InitConfig config = new InitConfig(appId, channel);
        config.setUriConfig(0); //设置域名接入区域
        // Only Android ID is collected; MAC, IMEI, ICCID, serial number, GAID and operator info
        // are all switched off below.
        config.setAndroidIdEnabled(true);
        config.setMacEnable(false);
        config.setImeiEnable(false);
        config.setIccIdEnabled(false);
        config.setSerialNumberEnable(false);
        config.setGaidEnabled(false);
        config.setOperatorInfoEnabled(false);
        config.setAutoTrackEnabled(true);
        // With the log switch on, AppLog output goes to MSLog under TTAdProvider.TAG and reports
        // are neither encrypted nor compressed; with it off, logging is disabled and encryption
        // with compression is on.
        if (MSLog.logSwitchState) {
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable e) {
                    MSLog.d(TTAdProvider.TAG, msg, e);
                }
            });
            config.setLogEnable(true);
            AppLog.setEncryptAndCompress(false);
        } else {
            config.setLogEnable(false);
            AppLog.setEncryptAndCompress(true);
        }
        config.setEnablePlay(true);
        AppLog.init(context.getApplicationContext(), config, context);
        MSLog.d(TTAdProvider.TAG, "toutiao init");
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_register")
    public static void register(String loginMethod, boolean isSuccess) {
        GameReportHelper.onEventRegister(loginMethod, isSuccess);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_login")
    public static void login(String loginMethod, boolean isSuccess) {
        GameReportHelper.onEventLogin(loginMethod, isSuccess);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_purchase")
    public static void purchase(float amount, boolean isSuccess) {
        // Content fields and currency are null and the count is fixed at 1. The float is cast to
        // int, which truncates, so an amount of 6.99 is reported as 6.
        GameReportHelper.onEventPurchase(null, null, null, 1, null, null, isSuccess, (int) amount);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_updateLevel")
    public static void setUpdateLevel(int level) {
        GameReportHelper.onEventUpdateLevel(level);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_createRole")
    public static void createRole(String name) {
        GameReportHelper.onEventCreateGameRole(name);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "ad_custom")
    public static void customEvent(String actionType, JSONObject extra) {
        AppLog.onEventV3(actionType, extra);
    }

    @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "permission_requst")
    public static void requestPermission(Activity activity, Uri uri, final SDKRouterCallBack callback) {
        // The caller's uri is ignored; a new one requests only READ_PHONE_STATE.
        Uri permissionUri = new Uri.Builder()
                .appendQueryParameter("permissions", "android.permission.READ_PHONE_STATE")
                .build();
        // The wrapper passes each result unchanged to the caller's callback and adds its own
        // AdReport markers for success and failure; callback must not be null.
        new PermissionEngine().requestPermission(activity, permissionUri, new SDKRouterCallBack() {
            @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "permission_success")
            @Override
            public void onSuccess(String msg, Object data) {
                callback.onSuccess(msg, data);
            }

            @AdReport(eventId = "mssdk_ad", eventParam = channelName, eventParamValue = "permission_fail")
            @Override
            public void onFail(int code, String msg, Object data) {
                callback.onFail(code, msg, data);
            }
        });
    }
}
