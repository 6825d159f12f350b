/*
 * Marks a method whose every execution AdReportAspect logs as one event: eventId, then a JSON
 * object mapping eventParam to eventParamValue.
 */
package com.ms.sdk.plugin.adtrack.report;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** An event that AdReportAspect records each time the annotated method runs. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AdReport {
    String eventId();

    String eventParam();

    String eventParamValue();
}
