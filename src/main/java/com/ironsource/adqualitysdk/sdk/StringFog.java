// Stand-in for the string decoder that the library's hidden strings go through.
// It decodes nothing: decrypt hands back its first argument, so every hidden string stays as it is given.
package com.ironsource.adqualitysdk.sdk;

public final class StringFog {

    public static String decrypt(String data, String key) {
        return data;
    }
}
