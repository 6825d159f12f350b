// Stand-in for the MS SDK core's log: writes to Android's log; the SDK sets the switch.
package com.ms.sdk.base.log;

import android.util.Log;

public class MSLog {
    public static boolean logSwitchState;

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable e) {
        Log.d(tag, msg, e);
    }
}
