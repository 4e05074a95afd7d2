// A stand-in for the asset delivery library's states of several packs, by name.
package com.google.android.play.core.assetpacks;

import java.util.Map;

public class AssetPackStates {
    private final long totalBytes;
    private final Map<String, AssetPackState> packStates;

    AssetPackStates(long totalBytes, Map<String, AssetPackState> packStates) {
        this.totalBytes = totalBytes;
        this.packStates = packStates;
    }

    public long totalBytes() {
        return totalBytes;
    }

    public Map<String, AssetPackState> packStates() {
        return packStates;
    }
}
