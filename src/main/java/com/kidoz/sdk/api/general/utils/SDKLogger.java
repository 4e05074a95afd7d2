/*
 * Static helpers that pass a tag and message straight to the Android log at debug, warning or
 * error priority, with no filtering of their own.
 */
package com.kidoz.sdk.api.general.utils;

import android.util.Log;

/**
 * The SDK's own logger, writing through android.util.Log.
 */
public class SDKLogger {

    public static void printDebugLog(String tag, String message) {
        Log.d(tag, message);
    }

    public static void printWarningLog(String tag, String message) {
        Log.w(tag, message);
    }

    public static void printErrorLog(String tag, String message) {
        Log.e(tag, message);
    }
}
