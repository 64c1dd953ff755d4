/*
 * An immutable pair of a package name and an app version string, both set once in the constructor.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

public final class AppInfo {

    public final String packageName;
    public final String appVersion;

    public AppInfo(String packageName, String appVersion) {
        this.packageName = packageName;
        this.appVersion = appVersion;
    }
}
