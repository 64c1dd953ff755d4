/*
 * Turns a telemetry event into bytes in two steps. toJsonBytes builds a JSON envelope from the
 * event name, the app's package and version, the source, the timestamp and the payload.
 * encodePacket prefixes such bytes with a binary header written big-endian by DataOutputStream.
 * The header holds a fixed marker string, constant bytes and shorts and the timestamp, then
 * length-prefixed event id, app version and session id, and finally the body with an int length.
 */
package com.ironsource.adqualitysdk.sdk.telemetry;

import com.ironsource.adqualitysdk.sdk.StringFog;
import com.safedk.android.internal.partials.IronSourceNetworkBridge;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONObject;

public final class PacketEncoder {

    public static final Charset jsonCharset = Charset.forName(StringFog.decrypt("", ""));
    public static final Charset binaryCharset = Charset.forName(StringFog.decrypt("", ""));

    public final AppInfo appInfo;
    public final DeviceInfo deviceInfo;
    public final SessionInfo sessionInfo;

    public PacketEncoder(SessionInfo sessionInfo, DeviceInfo deviceInfo, AppInfo appInfo) {
        this.sessionInfo = sessionInfo;
        this.deviceInfo = deviceInfo;
        this.appInfo = appInfo;
    }

    public final byte[] toJsonBytes(String eventName, String source, long timestamp, EventPayload payload) {
        try {
            JSONObject jsonObject = IronSourceNetworkBridge.jsonObjectInit();
            jsonObject.put(StringFog.decrypt("", ""), eventName);
            jsonObject.put(StringFog.decrypt("", ""), appInfo.packageName);
            jsonObject.put(StringFog.decrypt("", ""), appInfo.appVersion);
            jsonObject.put(StringFog.decrypt("", ""), source);
            jsonObject.put(StringFog.decrypt("", ""), timestamp);
            jsonObject.put(StringFog.decrypt("", ""), payload.toJson());
            return jsonObject.toString().getBytes(jsonCharset);
        } catch (Exception e) {
            // Any failure, including one from payload.toJson, is rethrown unchecked, so callers
            // never receive null.
            throw new RuntimeException(StringFog.decrypt("", ""), e);
        }
    }

    public static byte[] encodePacket(
            long timestamp,
            byte[] eventIdBytes,
            byte[] appVersionBytes,
            byte[] sessionIdBytes,
            byte[] jsonPayloadBytes
    ) {
        try {
            // Used only as the stream's initial capacity. ByteArrayOutputStream grows when needed,
            // so these constants do not affect the output.
            int totalSize = eventIdBytes.length + 20
                    + appVersionBytes.length + 2
                    + sessionIdBytes.length + 4
                    + jsonPayloadBytes.length;

            ByteArrayOutputStream byteStream = new ByteArrayOutputStream(totalSize);
            DataOutputStream dataOut = new DataOutputStream(byteStream);

            dataOut.write(StringFog.decrypt("", "").getBytes(binaryCharset));
            dataOut.writeByte(1);
            dataOut.writeShort(1);
            dataOut.writeLong(timestamp);

            dataOut.writeByte(2);
            dataOut.writeByte(2);

            dataOut.writeByte(1);
            // This is a one-byte length prefix, and writeByte keeps only the low 8 bits, so 300 is
            // written as 44 while all 300 bytes still follow. The event id and app version must
            // therefore stay under 256 bytes.
            dataOut.writeByte(eventIdBytes.length);
            dataOut.write(eventIdBytes);

            dataOut.writeByte(appVersionBytes.length);
            dataOut.write(appVersionBytes);

            // The session id uses a 2-byte length prefix (up to 65,535), and the JSON body below
            // uses a 4-byte int.
            dataOut.writeShort(sessionIdBytes.length);
            dataOut.write(sessionIdBytes);

            dataOut.writeInt(jsonPayloadBytes.length);
            dataOut.write(jsonPayloadBytes);
            dataOut.flush();

            return byteStream.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(StringFog.decrypt("", ""), e);
        }
    }
}
