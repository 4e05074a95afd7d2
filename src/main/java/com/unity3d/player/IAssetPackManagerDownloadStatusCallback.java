package com.unity3d.player;

/**
 * Handed in by the engine's scripts; receives each pack's download updates.
 */
public interface IAssetPackManagerDownloadStatusCallback {
    /**
     * Called with one pack's values per call; see AssetPackStatusRunnable.
     */
    void onStatusUpdate(String packName, int status, long totalBytes, long downloadedBytes, int transferProgress, int errorCode);
}
