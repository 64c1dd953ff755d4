package com.ironsource.adqualitysdk.sdk.telemetry;

import org.json.JSONObject;

public final class SampleConfig {

    // The sampling settings; read and replaced under synchronized (this).
    public JSONObject configJson;
    public final String sampleIntervalKey = DeviceInfoCollector.KEY_SAMPLE_INTERVAL;
}
