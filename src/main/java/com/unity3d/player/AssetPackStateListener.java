package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.HashSet;
import java.util.Set;

/**
 * Shared listener for pack download updates. Later requests add their callbacks to its set, and
 * each update is posted to a snapshot of that set on the given looper.
 */
class AssetPackStateListener implements AssetPackStateUpdateListener {
    private Looper looper;
    final AssetPackManagerWrapper manager;
    private HashSet callbacks;

    public AssetPackStateListener(AssetPackManagerWrapper _manager, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
        this.manager = _manager;
        this.callbacks = new HashSet();
        this.callbacks.add(callback);
        this.looper = looper;
    }

    @Override
    public void onStateUpdate(AssetPackState the_state) {
        // A terminal status removes the pack from the downloading set. When the set empties,
        // the shared listener is unregistered and cleared, so the next download registers a
        // fresh one.
        if (the_state.status() == AssetPackStatus.COMPLETED || the_state.status() == AssetPackStatus.FAILED || the_state.status() == AssetPackStatus.UNKNOWN) {
            // The wrapper's monitor guards downloadingPacks and registeredListener. It is taken
            // outside this listener's own, as AssetPackStatesListener takes them in that order.
            synchronized (AssetPackManagerWrapper.peekInstance()) {
                AssetPackManagerWrapper.getDownloadingPacks(manager).remove(the_state.name());
                if (AssetPackManagerWrapper.getDownloadingPacks(manager).isEmpty()) {
                    Object obj = AssetPackManagerWrapper.getRegisteredListener(manager);
                    if (obj instanceof AssetPackStateListener) {
                        AssetPackStateListener previousListener = (AssetPackStateListener) obj;
                        AssetPackManagerWrapper.getManager(manager).unregisterListener(previousListener);
                    }
                    AssetPackManagerWrapper.setRegisteredListener(manager, null);
                }
            }
        }

        synchronized (this) {
            if (callbacks.size() != 0) {
                Handler handler = new Handler(looper);
                // The set is cloned so that callbacks added later do not alter a delivery that has
                // already been posted.
                handler.post(new AssetPackStatusRunnable((Set) callbacks.clone(), the_state.name(), the_state.status(), the_state.totalBytesToDownload(), the_state.bytesDownloaded(), the_state.transferProgressPercentage(), the_state.errorCode()));
            }
        }
    }

    static HashSet getCallbacks(AssetPackStateListener listener) {
        return listener.callbacks;
    }
}
