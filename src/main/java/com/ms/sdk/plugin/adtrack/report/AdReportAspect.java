/*
 * Advice that logs each @AdReport method's event before that method's body runs, so it is logged
 * even when the body throws.
 */
package com.ms.sdk.plugin.adtrack.report;

import android.util.Log;

import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.json.JSONObject;

import java.util.Collections;

/** Woven at build time: logs (tag "AdReport") an @AdReport event each time its method runs. */
@Aspect
public class AdReportAspect {
    @Before(value = "execution(* *(..)) && @annotation(report)", argNames = "report")
    public void report(AdReport report) {
        // eventId "e", eventParam "p" and value "v" log as e {"p":"v"}.
        Log.i("AdReport", report.eventId() + " "
                + new JSONObject(Collections.singletonMap(report.eventParam(), report.eventParamValue())));
    }
}
