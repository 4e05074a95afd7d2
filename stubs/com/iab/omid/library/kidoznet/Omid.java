// A stand-in for the ad-measurement SDK's entry point, which no registry serves: activation only
// records that the SDK is active.
package com.iab.omid.library.kidoznet;

import android.content.Context;

public final class Omid {

    private static boolean active;

    public static void activate(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Application Context cannot be null");
        }
        active = true;
    }

    public static boolean isActive() {
        return active;
    }
}
