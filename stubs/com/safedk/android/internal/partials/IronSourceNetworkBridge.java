// Stand-in for the network bridge class that an app-instrumentation tool puts in front of the library's calls.
// jsonObjectInit() only creates the object, as the call it stands for does.
package com.safedk.android.internal.partials;

import org.json.JSONObject;

public final class IronSourceNetworkBridge {

    public static JSONObject jsonObjectInit() {
        return new JSONObject();
    }
}
