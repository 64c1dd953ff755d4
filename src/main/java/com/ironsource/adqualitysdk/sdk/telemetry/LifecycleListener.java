/*
 * Callbacks that a lifecycle tracker sends for each activity event, plus app-wide foreground and
 * background signals.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import android.app.Activity;
import android.os.Bundle;

public interface LifecycleListener {

    void onActivityCreated(Activity activity, Bundle savedInstanceState);

    void onActivityStarted(Activity activity);

    void onActivityResumed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityStopped(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);

    void onActivityDestroyed(Activity activity);

    /**
     * The tracker tests expect this after the first activity starts and onBackground after the
     * last one stops, with neither sent during a recreate.
     */
    void onForeground(Activity activity);

    void onBackground(Activity activity);
}
