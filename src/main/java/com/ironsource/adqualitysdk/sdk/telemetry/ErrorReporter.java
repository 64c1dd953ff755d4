/*
 * Forwards an error to DebugLogger.logError, passing the tag as both the tag and the source.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

public final class ErrorReporter {

    public static void report(String tag, String message, Exception e, boolean send) {
        DebugLogger.logError(tag, tag, message, e, null, send);
    }
}
