/*
 * A base class for lifecycle trackers. It keeps the registered listeners under the object's lock
 * and leaves the activity tracking to subclasses.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;

public abstract class LifecycleEventBase {

    public final ArrayList<LifecycleListener> listeners = new ArrayList<>();
    public boolean changingConfigurations;

    public final synchronized void addListener(LifecycleListener listener) {
        this.listeners.add(listener);
    }

    /**
     * Returns a copy taken under the lock, so a caller can iterate over it while addListener is
     * adding to the list.
     */
    public final ArrayList<LifecycleListener> getListeners() {
        synchronized (this) {
            return new ArrayList<>(this.listeners);
        }
    }

    public abstract boolean hasStartedActivities();

    public abstract void attach(Application application, Activity activity);

    public abstract Activity getCurrentActivity();
}
