/*
 * Runs submitted tasks one at a time, in submission order, on a single background thread that all
 * callers share.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskDispatcher {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static void dispatch(Runnable task) {
        executor.execute(task);
    }
}
