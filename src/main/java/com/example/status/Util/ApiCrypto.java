/*
 * Gives callers an empty JSON base through Gson and turns the finished JSON text into the form
 * value; the constructor keeps nothing from the context.
 */
package com.example.status.Util;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The base of every backend request (Gson turns it into the request's JSON object, which has no common
 * fields) and the encoding of that JSON into the "data" form field: Base64 of its UTF-8 bytes.
 */
public class ApiCrypto {

    public ApiCrypto(Context context) {
    }

    public static String encode(String json) {
        // NO_WRAP leaves out line breaks, so the value is one line; e.g. "{}" encodes to "e30=".
        return Base64.encodeToString(json.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }
}
