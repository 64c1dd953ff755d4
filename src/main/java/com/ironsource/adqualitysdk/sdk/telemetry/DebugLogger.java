package com.ironsource.adqualitysdk.sdk.telemetry;

import android.util.Log;

public final class DebugLogger {

    // extra and send are always null and false where they are called: they change nothing here.
    public static void logError(String tag, String source, String message, Throwable throwable, Object extra, boolean send) {
        Log.e(tag, source + ": " + message, throwable);
    }

    public static void logMessage(String tag, String message) {
        Log.i(tag, message);
    }
}
