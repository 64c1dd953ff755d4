/*
 * Declares a final class that has no members.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

public final class DeviceInfo {
}
