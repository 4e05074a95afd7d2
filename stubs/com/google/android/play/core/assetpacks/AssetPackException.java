// A stand-in for the asset delivery library's failure, carrying its error code.
package com.google.android.play.core.assetpacks;

public class AssetPackException extends Exception {
    private final int errorCode;

    public AssetPackException(int errorCode) {
        super("Asset pack error " + errorCode);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
