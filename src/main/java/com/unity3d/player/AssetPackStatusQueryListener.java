/*
 * Turns a finished pack state query into one onStatusResult call whose arrays run parallel to
 * packNames, so index i of statuses and errorCodes belongs to packNames[i]. The failure path and
 * the success path each end in that one call.
 */
package com.unity3d.player;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.RuntimeExecutionException;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.assetpacks.AssetPackState;
import com.google.android.play.core.assetpacks.AssetPackStates;

import java.util.Arrays;

/**
 * Reports the result of queryPackStates in the order of the queried names. A failed query reports
 * every pack with status 0 and the error code found in the failure.
 */
class AssetPackStatusQueryListener implements OnCompleteListener<AssetPackStates> {
    private final IAssetPackManagerStatusQueryCallback callback;
    private final String[] packNames;

    AssetPackStatusQueryListener(IAssetPackManagerStatusQueryCallback callback, String[] packNames) {
        this.callback = callback;
        this.packNames = packNames;
    }

    @Override
    public void onComplete(Task<AssetPackStates> task) {
        // New int arrays start all zero, and the failure path reports them unchanged as the
        // statuses.
        int[] statuses = new int[packNames.length];
        int[] errorCodes = new int[packNames.length];
        AssetPackStates packStates;
        try {
            packStates = task.getResult();
        } catch (RuntimeExecutionException e) {
            // getResult throws RuntimeExecutionException when the task failed. The one code
            // derived from it is copied to every pack, and the total is reported as 0 bytes.
            Arrays.fill(errorCodes, AssetPackManagerWrapper.errorCodeOf(e));
            callback.onStatusResult(0L, packNames, statuses, errorCodes);
            return;
        }
        for (int i = 0; i < packNames.length; i++) {
            // Each pack is looked up by its queried name, so the result keeps the caller's order
            // rather than the map's.
            AssetPackState state = packStates.packStates().get(packNames[i]);
            statuses[i] = state.status();
            errorCodes[i] = state.errorCode();
        }
        callback.onStatusResult(packStates.totalBytes(), packNames, statuses, errorCodes);
    }
}
