package com.ironsource.adqualitysdk.sdk.telemetry;

import org.json.JSONObject;

// Implemented by the library's caller: the payload of an event.
public interface EventPayload {

    JSONObject toJson();
}
