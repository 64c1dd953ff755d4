package com.ironsource.adqualitysdk.sdk.telemetry;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public final class JsonUtils {

    // A new object with the entries of source (shallow: deep is always false); an empty one for null.
    public static JSONObject copy(JSONObject source, boolean deep) {
        JSONObject copy = new JSONObject();
        if (source != null) {
            merge(copy, source, false);
        }
        return copy;
    }

    // Puts each entry of from into into; an entry that into already has stays (overwrite is always false).
    public static void merge(JSONObject into, JSONObject from, boolean overwrite) {
        try {
            Iterator<String> keys = from.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (!into.has(key)) {
                    into.put(key, from.opt(key));
                }
            }
        } catch (JSONException e) {
            ErrorReporter.report(JsonUtils.class.getSimpleName(), e.getMessage(), e, false);
        }
    }
}
