/*
 * Handles the result of a per-pack state query from requestDownload and decides whether a download
 * must start. A failed query, or a pack that is already final or carries an error, is reported
 * once to the callback on the requesting thread's looper. Otherwise, under the wrapper's monitor,
 * the callback joins the wrapper's single AssetPackStateListener, which is created and registered
 * if none exists. The pack is then added to downloadingPacks and fetched, and later progress
 * arrives through that shared listener.
 */
package com.unity3d.player;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;
import com.google.android.play.core.assetpacks.model.AssetPackErrorCode;
import com.google.android.play.core.assetpacks.model.AssetPackStatus;

import java.util.Collections;
import java.util.Map;

class AssetPackStatesListener implements OnCompleteListener {
    private String packName;
    /**
     * Looper of the thread that built this listener, which is the thread that called
     * requestDownload; results are posted there.
     */
    private Looper looper;
    private IAssetPackManagerDownloadStatusCallback callback;

    public AssetPackStatesListener(IAssetPackManagerDownloadStatusCallback _callback, String _packName) {
        this.callback = _callback;
        this.looper = Looper.myLooper();
        this.packName = _packName;
    }

    @Override
    public void onComplete(Task task) {
        AssetPackStates packStates;

        try {
            packStates = (AssetPackStates) task.getResult();
        } catch (RuntimeExecutionException e) {
            // A failed query is reported with status UNKNOWN, zero bytes, and the error code found
            // in the cause chain, or INTERNAL_ERROR if none is found.
            int errorCode = AssetPackManagerWrapper.errorCodeOf(e);
            dispatchStatus(this.packName, AssetPackStatus.UNKNOWN, errorCode, 0L);

            return;
        }

        Map packs = packStates.packStates();
        // An empty state map ends here without any callback.
        if (packs.size() == 0) {
            return;
        }

        // Although the query names one pack, every entry in the map is handled.
        for (Object packObject : packs.values()) {
            AssetPackState state = (AssetPackState) packObject;

            // Proceed to listen for state updates if things went well.
            if (state.errorCode() == AssetPackErrorCode.NO_ERROR && state.status() != AssetPackStatus.COMPLETED && state.status() != AssetPackStatus.FAILED && state.status() != AssetPackStatus.UNKNOWN) {
                AssetPackManagerWrapper wrapper = AssetPackManagerWrapper.peekInstance();

                // Reading and setting registeredListener under the wrapper's monitor lets
                // concurrent requests share one registered listener instead of each registering
                // its own.
                synchronized (wrapper) {
                    Object obj = AssetPackManagerWrapper.getRegisteredListener(wrapper);
                    if (obj == null) {
                        AssetPackStateListener listener = new AssetPackStateListener(wrapper, this.callback, this.looper);
                        AssetPackManagerWrapper.getManager(wrapper).registerListener(listener);
                        AssetPackManagerWrapper.setRegisteredListener(wrapper, listener);
                    } else {
                        AssetPackStateListener listener = (AssetPackStateListener) obj;
                        // The listener's monitor is taken inside the wrapper's, the same order
                        // AssetPackStateListener.onStateUpdate uses.
                        synchronized (listener) {
                            AssetPackStateListener.getCallbacks(listener).add(this.callback);
                        }
                    }

                    // The pack is tracked before fetch is called, and onStateUpdate needs this
                    // same monitor to remove it, so its final update cannot be processed before it
                    // is recorded.
                    AssetPackManagerWrapper.getDownloadingPacks(wrapper).add(state.name());
                    AssetPackManagerWrapper.getManager(wrapper).fetch(Collections.singletonList(state.name()));
                }
            } else {
                // Final or failing packs are reported once, with the total bytes of the whole
                // query result.
                dispatchStatus(state.name(), state.status(), state.errorCode(), packStates.totalBytes());
            }
        }
    }

    /**
     * Downloaded bytes equal the total only for COMPLETED and are 0 otherwise, and progress is
     * always 0; for example, a COMPLETED pack of 5000 bytes reports 5000 of 5000, and a FAILED one
     * reports 0 of 5000.
     */
    private void dispatchStatus(String name, int status, int errorCode, long bytes) {
        Handler handler = new Handler(this.looper);
        handler.post(new AssetPackStatusRunnable(Collections.singleton(this.callback), name, status, bytes, status == AssetPackStatus.COMPLETED ? bytes : 0L, 0, errorCode));
    }
}
