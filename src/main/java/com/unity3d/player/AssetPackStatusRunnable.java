/*
 * Captures one pack's download update at construction so it can be posted and run later, then fans
 * it out to every callback in the set. The set itself is stored, not its contents, so the
 * callbacks in it when run executes are the ones called.
 */
package com.unity3d.player;

import java.util.Set;

/**
 * Delivers one pack status update to each of the callbacks.
 */
class AssetPackStatusRunnable implements Runnable {
    private final Set<IAssetPackManagerDownloadStatusCallback> callbacks;
    private final String name;
    private final int status;
    private final long totalBytes;
    private final long bytesDownloaded;
    private final int transferProgress;
    private final int errorCode;

    AssetPackStatusRunnable(Set<IAssetPackManagerDownloadStatusCallback> callbacks, String name, int status, long totalBytes,
                            long bytesDownloaded, int transferProgress, int errorCode) {
        this.callbacks = callbacks;
        this.name = name;
        this.status = status;
        this.totalBytes = totalBytes;
        this.bytesDownloaded = bytesDownloaded;
        this.transferProgress = transferProgress;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        // A callback that throws ends the loop, so the callbacks after it miss this update.
        for (IAssetPackManagerDownloadStatusCallback callback : callbacks) {
            callback.onStatusUpdate(name, status, totalBytes, bytesDownloaded, transferProgress, errorCode);
        }
    }
}
