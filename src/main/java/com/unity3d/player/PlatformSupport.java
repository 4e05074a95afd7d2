package com.unity3d.player;

import android.os.Build;

/**
 * Platform features the package checks before use.
 */
final class PlatformSupport {

    /**
     * Evaluated once, at class load; true on API 24 and above.
     */
    static final boolean NOUGAT_SUPPORT = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
}
