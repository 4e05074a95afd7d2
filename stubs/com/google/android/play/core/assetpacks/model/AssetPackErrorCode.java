// A stand-in for the asset delivery library's error codes, with the library's values of those used.
package com.google.android.play.core.assetpacks.model;

public final class AssetPackErrorCode {
    public static final int NO_ERROR = 0;
    public static final int PACK_UNAVAILABLE = -2;
    public static final int INTERNAL_ERROR = -100;

    private AssetPackErrorCode() {
    }
}
