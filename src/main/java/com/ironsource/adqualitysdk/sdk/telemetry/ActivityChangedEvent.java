/*
 * A Runnable that, when run, hands the activity it holds to
 * DeviceInfoCollector.updateScreenSizeFromActivity.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import android.app.Activity;

public final class ActivityChangedEvent implements Runnable {

    public final Activity activity;

    public ActivityChangedEvent(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        DeviceInfoCollector.updateScreenSizeFromActivity(this.activity);
    }
}
