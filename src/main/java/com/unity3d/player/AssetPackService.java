/*
 * Declares the asset pack operations the engine's scripts drive: path lookup, mobile data
 * confirmation, listener registration, download requests, cancelling, state queries and deletion.
 * registerDownloadListener returns an opaque object that is later handed back to
 * unregisterDownloadListener to undo that registration.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * What the engine's scripts call to deliver asset packs; AssetPackManagerWrapper.getInstance
 * returns it.
 */
interface AssetPackService {
    String getPackPath(String packName);

    void showDataConfirmation(Activity activity, IAssetPackManagerMobileDataConfirmationCallback callback);

    Object registerDownloadListener(IAssetPackManagerDownloadStatusCallback callback);

    void unregisterDownloadListener(Object stateListenerObject);

    void cancelDownloads(String[] packNames);

    void requestDownload(String[] packNames, IAssetPackManagerDownloadStatusCallback callback);

    void queryPackStates(String[] packNames, IAssetPackManagerStatusQueryCallback callback);

    void deletePack(String packName);
}
