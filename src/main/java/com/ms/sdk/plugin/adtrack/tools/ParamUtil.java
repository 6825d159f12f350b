/*
 * Reads one meta-data value from the application's manifest entry.
 */
package com.ms.sdk.plugin.adtrack.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class ParamUtil {
    /** The application's meta-data value for key as text (numbers too), or null when absent. */
    public static String getMetaDataInApp(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // GET_META_DATA is what fills metaData; with no meta-data at all it is null and is
            // handled like a missing key. Numbers come back as Integer or Float, so an integer 5
            // yields "5".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
