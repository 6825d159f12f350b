// Stand-in for ByteDance's AppLog: keeps the config and the user id, and logs (tag "AppLog") each
// event as its upload would carry it, handing the line to the config's logger when logging is on.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class AppLog {
    private static InitConfig config;
    private static String userUniqueId;
    private static boolean encryptAndCompress = true;

    /**
     * Here the context and activity go unused and nothing starts, whereas the real SDK begins
     * collecting and uploading at init.
     */
    public static void init(Context context, InitConfig initConfig, Activity activity) {
        config = initConfig;
        Log.i("AppLog", "init app_id=" + config.appId + " channel=" + config.channel + " " + config.switches);
    }

    public static void setEncryptAndCompress(boolean on) {
        encryptAndCompress = on;
    }

    public static void setUserUniqueID(String id) {
        userUniqueId = id;
    }

    public static void onEventV3(String event, JSONObject params) {
        JSONObject upload = new JSONObject();
        try {
            upload.put("event", event).put("params", params).put("user_unique_id", userUniqueId)
                    .put("encrypt", encryptAndCompress);
            if (config != null) {
                upload.put("app_id", config.appId).put("channel", config.channel);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        String line = upload.toString();
        Log.i("AppLog", line);
        if (config != null && config.logEnable && config.logger != null) {
            config.logger.log(line, null);
        }
    }
}
