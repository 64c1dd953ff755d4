/*
 * Tracks the app's activities for the SDK and forwards every lifecycle callback to the listeners
 * held by the base class. It registers itself with the Application in attach, which must run
 * before any callbacks arrive, and can seed the current activity there. The most recent activity
 * is kept through a weak reference, and each change is published through TaskDispatcher as an
 * ActivityChangedEvent. A weak set of started activities detects when the first activity starts
 * and when the last one stops, and these are reported as foreground and background events unless a
 * configuration change caused them.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;

public final class ActivityLifecycleTracker extends LifecycleEventBase implements Application.ActivityLifecycleCallbacks {

    /**
     * Most recently recorded activity. It is weak so the tracker never keeps a finished activity
     * alive, and it stays null until attach or the first create or start callback sets it.
     */
    public WeakReference<Activity> activityRef;
    /**
     * Used as a set of activities between start and stop, guarded by this. Keys are weak, so
     * collected activities drop out and size() counts only live ones.
     */
    public final WeakHashMap<Activity, Boolean> startedActivities = new WeakHashMap<>();
    /**
     * Set once by attach and checked there, so any later attach call does nothing.
     */
    public WeakReference<Application> applicationRef;

    @Override
    public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        try {
            // Holds the class-level monitor so notifyAll can wake any thread waiting on it once
            // activityRef is set. Only the first activity created is recorded here; later ones
            // replace it when they resume.
            synchronized (LifecycleEventBase.class) {
                if (this.activityRef == null) {
                    this.activityRef = new WeakReference<>(activity);
                    TaskDispatcher.dispatch(new ActivityChangedEvent(activity));
                    LifecycleEventBase.class.notifyAll();
                }
            }
            // Listeners run outside the lock. An exception from one listener skips the rest and is
            // reported, not passed back to the framework.
            Iterator<LifecycleListener> it = getListeners().iterator();
            while (it.hasNext()) {
                it.next().onActivityCreated(activity, savedInstanceState);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        try {
            ArrayList<LifecycleListener> listeners;
            // Copies the listener list under the lock so other threads can register or unregister
            // listeners while this dispatch is iterating.
            synchronized (this) {
                listeners = new ArrayList<>(this.listeners);
            }
            Iterator<LifecycleListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onActivityDestroyed(activity);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivityPaused(Activity activity) {
        try {
            ArrayList<LifecycleListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(this.listeners);
            }
            Iterator<LifecycleListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onActivityPaused(activity);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        try {
            // Every resume makes this activity current, replacing any activity recorded earlier,
            // and publishes the change.
            this.activityRef = new WeakReference<>(activity);
            TaskDispatcher.dispatch(new ActivityChangedEvent(activity));
            ArrayList<LifecycleListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(this.listeners);
            }
            Iterator<LifecycleListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onActivityResumed(activity);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        try {
            ArrayList<LifecycleListener> listeners;
            synchronized (this) {
                listeners = new ArrayList<>(this.listeners);
            }
            Iterator<LifecycleListener> it = listeners.iterator();
            while (it.hasNext()) {
                it.next().onActivitySaveInstanceState(activity, outState);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivityStarted(Activity activity) {
        try {
            // Fills activityRef only when nothing is recorded yet. Starting a second activity does
            // not replace the current one until that second activity resumes.
            if (this.activityRef == null) {
                this.activityRef = new WeakReference<>(activity);
                TaskDispatcher.dispatch(new ActivityChangedEvent(activity));
            }
            synchronized (this) {
                this.startedActivities.put(activity, Boolean.TRUE);
            }
            Iterator<LifecycleListener> it = getListeners().iterator();
            while (it.hasNext()) {
                it.next().onActivityStarted(activity);
            }
            // An activity whose local class name equals this fixed string never triggers a
            // foreground event. It is still added to the started set above.
            if (!activity.getLocalClassName().equals(StringFog.decrypt("", ""))) {
                synchronized (this) {
                    // A size of 1 right after the put means this is the first started activity,
                    // for example 0 → 1 when the app returns from background.
                    // changingConfigurations holds the flag from the last stop, so a recreated
                    // activity does not emit a second foreground.
                    if (this.startedActivities.size() == 1 && !this.changingConfigurations) {
                        dispatchForeground(activity);
                    }
                }
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    @Override
    public final void onActivityStopped(Activity activity) {
        try {
            Iterator<LifecycleListener> it = getListeners().iterator();
            while (it.hasNext()) {
                it.next().onActivityStopped(activity);
            }
            // Stored before the count changes so the next onActivityStarted can tell a recreation
            // apart from a real return to foreground.
            this.changingConfigurations = activity.isChangingConfigurations();
            // -1 means nothing was removed. Background is sent only when this call removed the
            // last tracked activity: with two started, one stop leaves 1 and the next leaves 0.
            int startedCount = -1;
            synchronized (this) {
                // An activity with the fixed class name is never removed here, so it keeps the
                // count above zero until it is collected.
                if (this.startedActivities.containsKey(activity) && !activity.getLocalClassName().equals(StringFog.decrypt("", ""))) {
                    this.startedActivities.remove(activity);
                    startedCount = this.startedActivities.size();
                }
            }
            if (startedCount == 0 && !this.changingConfigurations) {
                dispatchBackground(activity);
            }
        } catch (Exception e) {
            ErrorReporter.report(StringFog.decrypt("", ""), StringFog.decrypt("", ""), e, false);
        }
    }

    /**
     * Called from onActivityStarted while this object's lock is held. The lock is reentrant, and
     * the listeners run while it is still held.
     */
    public final void dispatchForeground(Activity activity) {
        ArrayList<LifecycleListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(this.listeners);
        }
        Iterator<LifecycleListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onForeground(activity);
        }
    }

    /**
     * Unlike dispatchForeground, this runs from onActivityStopped after the lock has been
     * released.
     */
    public final void dispatchBackground(Activity activity) {
        ArrayList<LifecycleListener> listeners;
        synchronized (this) {
            listeners = new ArrayList<>(this.listeners);
        }
        Iterator<LifecycleListener> it = listeners.iterator();
        while (it.hasNext()) {
            it.next().onBackground(activity);
        }
    }

    @Override
    public final synchronized boolean hasStartedActivities() {
        return this.startedActivities.size() > 0;
    }

    @Override
    public final void attach(Application application, Activity activity) {
        // The whole body is locked, so concurrent attach calls register the callbacks only once.
        synchronized (this) {
            if (this.applicationRef == null) {
                this.applicationRef = new WeakReference<>(application);
                if (activity != null) {
                    this.activityRef = new WeakReference<>(activity);
                    TaskDispatcher.dispatch(new ActivityChangedEvent(activity));
                    // Counts the seeded activity as started, so a later stop of it can bring the
                    // count to zero and emit background.
                    this.startedActivities.put(activity, Boolean.TRUE);
                }
                application.registerActivityLifecycleCallbacks(this);
            }
        }
    }

    @Override
    public final Activity getCurrentActivity() {
        // Reads the field once so it can't change between the null check and get(). Returns null
        // before any activity is recorded or after the recorded one has been collected.
        WeakReference<Activity> weakReference = this.activityRef;
        if (weakReference != null) {
            return weakReference.get();
        }
        return null;
    }
}
