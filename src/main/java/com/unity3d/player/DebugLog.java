package com.unity3d.player;

/**
 * Writes the package's messages to the log at the given priority.
 */
final class DebugLog {

    private static final String TAG = "Unity";

    /**
     * priority is one of android.util.Log's levels, such as Log.ERROR.
     */
    static void Log(int priority, String message) {
        android.util.Log.println(priority, TAG, message);
    }
}
