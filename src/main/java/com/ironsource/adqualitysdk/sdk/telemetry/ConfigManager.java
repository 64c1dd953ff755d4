/*
 * Holds a single SampleConfig, created when the class loads and shared by every caller.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

public final class ConfigManager {

    private static final SampleConfig config = new SampleConfig();

    public static SampleConfig getConfig() {
        return config;
    }
}
