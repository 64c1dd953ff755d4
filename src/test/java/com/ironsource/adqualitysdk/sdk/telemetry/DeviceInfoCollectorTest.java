/*
 * Robolectric tests for DeviceInfoCollector's static state. They cover screen size taken from an
 * activity, rejection of non-positive sizes, network speed from TrafficStats, and merging shared
 * info into an event. setUp clears fallbackScreenInfo and sharedInfo, so static values from one
 * test cannot leak into another.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.TrafficStats;
import android.util.DisplayMetrics;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoCollectorTest {

    @Before
    public void setUp() {
        DeviceInfoCollector.fallbackScreenInfo = null;
        DeviceInfoCollector.sharedInfo = null;
    }

    @Test
    public void screenSizeIsCollectedWhenTheActivityChanges() throws Exception {
        new ActivityLifecycleTracker().attach(RuntimeEnvironment.getApplication(), null);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // TaskDispatcher runs tasks in order on one thread, so this latch task finishes only after
        // any earlier queued task, such as a screen update. The read below therefore sees that
        // task's result.
        CountDownLatch done = new CountDownLatch(1);
        TaskDispatcher.dispatch(done::countDown);
        assertTrue(done.await(10, TimeUnit.SECONDS));

        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        assertTrue(metrics.heightPixels > 0);
        assertEquals(metrics.heightPixels,
                DeviceInfoCollector.getFallbackScreenInfo().getInt(DeviceInfoCollector.KEY_SCREEN_HEIGHT));
    }

    @Test
    public void nonPositiveScreenSizesAreIgnored() throws Exception {
        // Each call holds one non-positive value (width 0, then height -1). The assertions expect
        // both keys to read -1, so neither call stored its positive partner either.
        DeviceInfoCollector.putScreenSize(0, 100);
        DeviceInfoCollector.putScreenSize(100, -1);

        JSONObject info = DeviceInfoCollector.getFallbackScreenInfo();
        assertEquals(-1, info.getInt(DeviceInfoCollector.KEY_SCREEN_WIDTH));
        assertEquals(-1, info.getInt(DeviceInfoCollector.KEY_SCREEN_HEIGHT));
    }

    @Test
    public void networkSpeedIsPutOnlyWhereTrafficStatsAreSupported() throws Exception {
        // When total received bytes are UNSUPPORTED, putNetworkSpeed adds no key at all. When they
        // are 4096, it adds a speed key and reports the raw total of 4096.
        ShadowTrafficStats.setTotalRxBytes(TrafficStats.UNSUPPORTED);
        JSONObject unsupported = new JSONObject();
        DeviceInfoCollector.putNetworkSpeed(unsupported);
        assertEquals(0, unsupported.length());

        ShadowTrafficStats.setTotalRxBytes(4096);
        JSONObject json = new JSONObject();
        DeviceInfoCollector.putNetworkSpeed(json);
        assertTrue(json.has(DeviceInfoCollector.KEY_NETWORK_SPEED));
        assertEquals(4096, json.getLong(DeviceInfoCollector.KEY_TOTAL_RX_BYTES));
    }

    @Test
    public void sharedInfoFillsGapsWithoutOverwritingTheEvent() throws Exception {
        JSONObject event = new JSONObject().put(DeviceInfoCollector.KEY_NETWORK_TYPE, "event");
        // sharedInfo is still null from setUp, so the event keeps exactly its one key.
        DeviceInfoCollector.putSharedInfo(event);
        assertEquals(1, event.length());

        // sharedInfo now holds the same key. The event keeps "event" while the empty object
        // receives "shared", so shared values only fill keys that are missing.
        DeviceInfoCollector.sharedInfo = new JSONObject().put(DeviceInfoCollector.KEY_NETWORK_TYPE, "shared");
        DeviceInfoCollector.putSharedInfo(event);
        JSONObject empty = new JSONObject();
        DeviceInfoCollector.putSharedInfo(empty);

        assertEquals("event", event.getString(DeviceInfoCollector.KEY_NETWORK_TYPE));
        assertEquals("shared", empty.getString(DeviceInfoCollector.KEY_NETWORK_TYPE));
    }
}
