/*
 * Robolectric tests that drive real activity lifecycles through ActivityLifecycleTracker and check
 * what a recording listener receives. Each test gets a fresh tracker with one RecordingListener
 * registered, and attach is called before any activity is built. The tests fix the callback order,
 * when foreground and background fire across several activities and a recreate, which activity
 * stays current after two attach calls, and that an exception thrown by a listener ends up in the
 * error log instead of reaching the test.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ActivityLifecycleTrackerTest {

    /**
     * Records each callback as a short name in arrival order, so a test can compare the whole
     * sequence or count one kind of call.
     */
    static class RecordingListener implements LifecycleListener {
        final List<String> calls = new ArrayList<>();

        public void onActivityCreated(Activity activity, Bundle savedInstanceState) { calls.add("created"); }
        public void onActivityStarted(Activity activity) { calls.add("started"); }
        public void onActivityResumed(Activity activity) { calls.add("resumed"); }
        public void onActivityPaused(Activity activity) { calls.add("paused"); }
        public void onActivityStopped(Activity activity) { calls.add("stopped"); }
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) { calls.add("saved"); }
        public void onActivityDestroyed(Activity activity) { calls.add("destroyed"); }
        public void onForeground(Activity activity) { calls.add("foreground"); }
        public void onBackground(Activity activity) { calls.add("background"); }

        /**
         * Counts the entries equal to call, and gives 0 if that call never happened.
         */
        int count(String call) {
            int n = 0;
            for (String c : calls) {
                if (c.equals(call)) n++;
            }
            return n;
        }
    }

    private Application application;
    private ActivityLifecycleTracker tracker;
    private RecordingListener listener;

    /**
     * Runs before every test, so no tracker or listener state carries over from one test to the
     * next.
     */
    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        tracker = new ActivityLifecycleTracker();
        listener = new RecordingListener();
        tracker.addListener(listener);
    }

    @Test
    public void listenerIsToldEveryCallbackInOrder() {
        tracker.attach(application, null);
        Robolectric.buildActivity(Activity.class).create().start().resume().pause().stop()
                .saveInstanceState(new Bundle()).destroy();

        // Foreground comes right after started, and background right after stopped. Saved follows
        // stopped because the controller chain calls saveInstanceState after stop.
        assertEquals(Arrays.asList("created", "started", "foreground", "resumed", "paused",
                "stopped", "background", "saved", "destroyed"), listener.calls);
    }

    @Test
    public void foregroundAndBackgroundSpanAllActivitiesAndSkipConfigurationChanges() {
        tracker.attach(application, null);
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Two activities were set up, giving one foreground. Stopping the first still leaves one
        // started, so no background fires; stopping the second brings the count to zero and fires
        // background once.
        first.pause().stop();
        assertEquals(1, listener.count("foreground"));
        assertEquals(0, listener.count("background"));
        second.pause().stop();
        assertEquals(1, listener.count("background"));

        // A new activity after everything stopped counts as returning to the foreground, so the
        // foreground count goes to 2.
        ActivityController<Activity> third = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(2, listener.count("foreground"));
        // Recreate stops and restarts the activity as a configuration change, so the foreground
        // count stays at 2 and the background count stays at 1. Only the real stop afterward
        // brings background to 2.
        third.recreate();
        assertEquals(2, listener.count("foreground"));
        assertEquals(1, listener.count("background"));
        third.pause().stop();
        assertEquals(2, listener.count("background"));
    }

    /**
     * The second attach passes a different activity. The assertions expect the first one to remain
     * current and the tracker to report a started activity.
     */
    @Test
    public void attachWithActivityCountsItAsStartedOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        tracker.attach(application, activity);
        tracker.attach(application, Robolectric.buildActivity(Activity.class).get());

        assertSame(activity, tracker.getCurrentActivity());
        assertTrue(tracker.hasStartedActivities());
    }

    /**
     * The extra listener throws from onActivityResumed, and setup drives resume. The test passes
     * only if that exception does not escape and an ERROR-level log entry carries it.
     */
    @Test
    public void throwingListenerIsReportedNotThrown() {
        final RuntimeException failure = new RuntimeException("listener failed");
        tracker.addListener(new RecordingListener() {
            @Override
            public void onActivityResumed(Activity activity) {
                throw failure;
            }
        });
        tracker.attach(application, null);
        Robolectric.buildActivity(Activity.class).setup();

        // Scans every captured log entry for the one whose throwable is the thrown instance,
        // compared by reference.
        ShadowLog.LogItem reported = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable == failure) reported = item;
        }
        assertNotNull(reported);
        assertEquals(Log.ERROR, reported.type);
    }
}
