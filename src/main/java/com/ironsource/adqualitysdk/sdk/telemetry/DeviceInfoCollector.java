/*
 * Gathers device details into org.json objects for telemetry: screen size, Wi‑Fi connection state,
 * memory figures and receive throughput. Screen size lives in one shared static object that starts
 * at -1 for both sides. Only positive measurements overwrite it, taken from window metrics on API
 * 30+ and otherwise from display metrics. Wi‑Fi data is cached with its sampling time and reused
 * within a configurable interval, and callers always get copies. The screen, speed and memory
 * helpers catch every Throwable and log it, so a failing system service leaves the target JSON
 * partly filled instead of throwing.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.TrafficStats;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.ironsource.adqualitysdk.sdk.StringFog;
import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class DeviceInfoCollector {
    /**
     * JSON field names used as keys by the helpers below. They are resolved once, when the class
     * is initialised.
     */
    public static final String KEY_AVAILABLE_MEM = StringFog.decrypt("", "");
    public static final String KEY_BSSID = StringFog.decrypt("", "");
    public static final String KEY_CHANNEL = StringFog.decrypt("", "");
    public static final String KEY_COUNT = StringFog.decrypt("", "");
    public static final String KEY_DEVICE_FLAGS = StringFog.decrypt("", "");
    public static final String KEY_FREQUENCY = StringFog.decrypt("", "");
    public static final String KEY_IP = StringFog.decrypt("", "");
    public static final String KEY_LINK_SPEED = StringFog.decrypt("", "");
    public static final String KEY_LOW_MEMORY = StringFog.decrypt("", "");
    public static final String KEY_LOW_MEM_THRESHOLD = StringFog.decrypt("", "");
    public static final String KEY_MAC = StringFog.decrypt("", "");
    public static final String KEY_MEMORY = StringFog.decrypt("", "");
    public static final String KEY_NETWORK_SPEED = StringFog.decrypt("", "");
    public static final String KEY_NETWORK_TYPE = StringFog.decrypt("", "");
    public static final String KEY_RSSI = StringFog.decrypt("", "");
    public static final String KEY_SAMPLE_INTERVAL = StringFog.decrypt("", "");
    public static final String KEY_SCREEN_HEIGHT = StringFog.decrypt("", "");
    public static final String KEY_SCREEN_WIDTH = StringFog.decrypt("", "");
    public static final String KEY_SSID = StringFog.decrypt("", "");
    public static final String KEY_SUPPLICANT_STATE = StringFog.decrypt("", "");
    public static final String KEY_TIMESTAMP = StringFog.decrypt("", "");
    public static final String KEY_TOTAL_MEM = StringFog.decrypt("", "");
    public static final String KEY_TOTAL_RX_BYTES = StringFog.decrypt("", "");
    public static final String KEY_WIFI = StringFog.decrypt("", "");
    public static final String KEY_WIFI_IP = StringFog.decrypt("", "");
    public static final String LOG_TAG = StringFog.decrypt("", "");

    /**
     * Bytes per mebibyte. Memory values are divided by it and truncated, for example 3,670,016
     * bytes → 3.
     */
    private static final int MB = 1048576;
    
    /**
     * Uptime of the last Wi‑Fi sample. Like cachedWifiInfo it is volatile, so other threads see
     * new values without taking a lock.
     */
    public static volatile long lastWifiSampleTime;
    public static volatile JSONObject cachedWifiInfo;
    /**
     * Created lazily by getFallbackScreenInfo and then changed in place, so every holder of the
     * returned object sees later size updates.
     */
    public static JSONObject fallbackScreenInfo = null;
    /**
     * Read under the class lock by putSharedInfo, which combines a copy of it with the caller's
     * object.
     */
    public static JSONObject sharedInfo;

    public static synchronized void updateScreenSize(Context context) {
        if (context == null) {
            return;
        }
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(StringFog.decrypt("", ""));
            // getCurrentWindowMetrics exists from API 30 (R). Older devices, or a failure here,
            // fall through to DisplayMetrics.
            if (windowManager != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                try {
                    Rect bounds = windowManager.getCurrentWindowMetrics().getBounds();
                    if (bounds != null) {
                        // Returns after any non-null bounds, even when putScreenSize rejects a
                        // zero side, so DisplayMetrics is not tried in that case.
                        putScreenSize(bounds.height(), bounds.width());
                        return;
                    }
                } catch (Throwable t) {
                    DebugLogger.logError(LOG_TAG, LOG_TAG, StringFog.decrypt("", ""), t, null, false);
                }
            }
            Resources resources = context.getResources();
            if (resources == null) {
                return;
            }
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics == null) {
                return;
            }
            putScreenSize(displayMetrics.heightPixels, displayMetrics.widthPixels);
        } catch (Throwable t) {
            DebugLogger.logError(LOG_TAG, LOG_TAG, StringFog.decrypt("", ""), t, null, false);
        }
    }

    public static void putNetworkSpeed(JSONObject json) {
        try {
            // UNSUPPORTED means the device can't report counters, and json is left untouched.
            long prevRx = TrafficStats.getTotalRxBytes();
            long t1 = System.currentTimeMillis();
            if (prevRx != TrafficStats.UNSUPPORTED) {
                // Blocks the calling thread for about one second.
                Thread.sleep(1000);
                long rxBytes = TrafficStats.getTotalRxBytes();
                long t2 = System.currentTimeMillis();
                // Scales the byte delta to a per-second rate using the measured gap. For example,
                // 500,000 bytes over 1,250 ms gives 1000/1250 × 500,000 = 400,000.
                int bytesPerSecond = Math.round(1000.0f / (t2 - t1) * (rxBytes - prevRx));
                json.put(KEY_NETWORK_SPEED, bytesPerSecond);
                json.put(KEY_TOTAL_RX_BYTES, rxBytes);
            }
        } catch (Throwable e) {
            DebugLogger.logError(LOG_TAG, LOG_TAG, StringFog.decrypt("", ""), e, null, false);
        }
    }

    public static synchronized JSONObject getFallbackScreenInfo() {
        // Created only once. A value of -1 for both sides means no valid measurement has been
        // taken yet.
        if (fallbackScreenInfo == null) {
            fallbackScreenInfo = IronSourceNetworkBridge.jsonObjectInit();
            try {
                fallbackScreenInfo.put(KEY_SCREEN_WIDTH, -1);
                fallbackScreenInfo.put(KEY_SCREEN_HEIGHT, -1);
            } catch (JSONException ignore) {
            }
        }
        return fallbackScreenInfo;
    }

    public static synchronized void updateScreenSizeFromActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        // Delegates using the application context, not the activity itself.
        updateScreenSize(activity.getApplicationContext());
    }

    public static void putScreenSize(int height, int width) {
        try {
            // Zero or negative sizes are ignored, so a failed measurement never overwrites an
            // earlier good value or the -1 defaults.
            if (height <= 0 || width <= 0) {
                return;
            }
            JSONObject cache = getFallbackScreenInfo();
            cache.put(KEY_SCREEN_WIDTH, width);
            cache.put(KEY_SCREEN_HEIGHT, height);
        } catch (Throwable t) {
            DebugLogger.logError(LOG_TAG, LOG_TAG, StringFog.decrypt("", ""), t, null, false);
        }
    }

    public static JSONObject getWifiInfo(Context context) throws JSONException {
        // A cached sample is reused while it is younger than the configured interval. With no
        // config, or a missing or negative value, the interval is 0 and a fresh sample is always
        // taken.
        if (cachedWifiInfo != null) {
            SampleConfig config = ConfigManager.getConfig();
            JSONObject wifiConfig;
            // Reads the config JSON under the config object's own lock.
            synchronized (config) {
                wifiConfig = config.configJson;
            }
            int sampleIntervalMs = 0;
            if (wifiConfig != null) {
                sampleIntervalMs = Math.max(0, wifiConfig.optInt(config.sampleIntervalKey, 0)); // ms
            }
            // For example, with an interval of 30,000 ms, a sample at 100,000 and now at 120,000,
            // 20,000 < 30,000, so the cached copy is returned.
            if (SystemClock.elapsedRealtime() - lastWifiSampleTime < sampleIntervalMs) {
                return JsonUtils.copy(cachedWifiInfo, false);
            }
        }

        // Unlike the helpers above, nothing is caught from here on, so a JSONException reaches the
        // caller.
        WifiManager wifiManager = (WifiManager) context.getSystemService(StringFog.decrypt("", ""));
        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        JSONObject wifiInfoCache = IronSourceNetworkBridge.jsonObjectInit();
        wifiInfoCache.put(KEY_TIMESTAMP, System.currentTimeMillis());
        if (connectionInfo != null) {
            wifiInfoCache.put(KEY_SUPPLICANT_STATE, connectionInfo.getSupplicantState());
            // RSSI and link speed are added only for a completed association. Otherwise just the
            // supplicant state and the timestamp are stored.
            if (connectionInfo.getSupplicantState() == SupplicantState.COMPLETED) {
                wifiInfoCache.put(KEY_RSSI, connectionInfo.getRssi());
                wifiInfoCache.put(KEY_LINK_SPEED, connectionInfo.getLinkSpeed());
            }
        }
        cachedWifiInfo = wifiInfoCache;
        lastWifiSampleTime = SystemClock.elapsedRealtime();
        // Returns a copy so callers can add fields without changing the cached sample.
        return JsonUtils.copy(cachedWifiInfo, false);
    }

    public static void putMemoryInfo(Context context, JSONObject json) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringFog.decrypt("", ""));
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            json.put(KEY_AVAILABLE_MEM, memInfo.availMem / MB);
            json.put(KEY_LOW_MEM_THRESHOLD, memInfo.threshold / MB);
            // The low-memory flag is written only when true, so an absent key means false.
            if (memInfo.lowMemory) {
                json.put(KEY_LOW_MEMORY, memInfo.lowMemory);
            }
            json.put(KEY_TOTAL_MEM, memInfo.totalMem / MB);
        } catch (Throwable e) {
            DebugLogger.logMessage(LOG_TAG, StringFog.decrypt("", "") + e.getLocalizedMessage());
        }
    }

    public static int getAvailableMemoryMb(Context context) {
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(StringFog.decrypt("", ""));
            ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memInfo);
            // Returns 0 when the call fails, which is also the result when less than 1 MiB is
            // available.
            return (int) (memInfo.availMem / MB);
        } catch (Throwable e) {
            DebugLogger.logMessage(LOG_TAG, StringFog.decrypt("", "") + e.getLocalizedMessage());
            return 0;
        }
    }

    public static void putSharedInfo(JSONObject infoJson)  {
        JSONObject temp;
        // Only the read of the reference is locked. The copy and the merge run without holding the
        // class lock.
        synchronized (DeviceInfoCollector.class) {
            temp = sharedInfo;
        }
        temp = JsonUtils.copy(temp, false);
        // Because of the copy, whatever merge does to its second argument never reaches
        // sharedInfo.
        JsonUtils.merge(infoJson, temp, false);
    }
}
