/*
 * Receives pack state updates from the asset pack manager and forwards each one, as an
 * AssetPackStatusRunnable, to its download callbacks on the looper captured at construction. When
 * a pack reports COMPLETED, FAILED or UNKNOWN, it is dropped from the wrapper's downloadingPacks.
 * Once that set is empty, the wrapper's shared listener is unregistered and cleared, so the next
 * download request registers a new one. AssetPackStatesListener may add callbacks later, under
 * this object's monitor.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStateUpdateListener;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.HashSet;
import java.util.Set;

class AssetPackStateListener implements AssetPackStateUpdateListener {
    private Looper looper;
    final AssetPackManagerWrapper wrapper;
    /**
     * A HashSet, so a callback added twice is kept once; it is changed and read under this
     * object's monitor.
     */
    private HashSet callbacks;

    public AssetPackStateListener(AssetPackManagerWrapper _wrapper, IAssetPackManagerDownloadStatusCallback callback, Looper looper) {
        this.wrapper = _wrapper;
        this.callbacks = new HashSet();
        this.callbacks.add(callback);
        this.looper = looper;
    }

    @Override
    public void onStateUpdate(AssetPackState state) {
        // These three statuses count as final; any other status leaves the tracking set untouched.
        if (state.status() == AssetPackStatus.COMPLETED || state.status() == AssetPackStatus.FAILED || state.status() == AssetPackStatus.UNKNOWN) {
            // The wrapper's monitor guards downloadingPacks and registeredListener. It is taken
            // outside this listener's own, as AssetPackStatesListener takes them in that order.
            synchronized (AssetPackManagerWrapper.peekInstance()) {
                AssetPackManagerWrapper.getDownloadingPacks(wrapper).remove(state.name());
                // The shared listener is removed only after the last tracked pack has finished.
                if (AssetPackManagerWrapper.getDownloadingPacks(wrapper).isEmpty()) {
                    Object obj = AssetPackManagerWrapper.getRegisteredListener(wrapper);
                    if (obj instanceof AssetPackStateListener) {
                        AssetPackStateListener previousListener = (AssetPackStateListener) obj;
                        AssetPackManagerWrapper.getManager(wrapper).unregisterListener(previousListener);
                    }
                    AssetPackManagerWrapper.setRegisteredListener(wrapper, null);
                }
            }
        }

        synchronized (this) {
            // The update is still forwarded even if the listener was just unregistered above.
            if (callbacks.size() != 0) {
                Handler handler = new Handler(looper);
                // The runnable gets a clone, so callbacks added later do not alter the set it
                // iterates, and it runs on the looper thread rather than the manager's callback
                // thread.
                handler.post(new AssetPackStatusRunnable((Set) callbacks.clone(), state.name(), state.status(), state.totalBytesToDownload(), state.bytesDownloaded(), state.transferProgressPercentage(), state.errorCode()));
            }
        }
    }

    static HashSet getCallbacks(AssetPackStateListener listener) {
        return listener.callbacks;
    }
}
