/*
 * Bridges the success result of the mobile data confirmation task to the scripts' callback as a
 * single boolean.
 */
package com.unity3d.player;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;

/**
 * Tells the callback whether the mobile data confirmation was accepted.
 */
class CellularDataConfirmListener implements OnSuccessListener<Integer> {
    private final IAssetPackManagerMobileDataConfirmationCallback callback;

    CellularDataConfirmListener(IAssetPackManagerMobileDataConfirmationCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Integer result) {
        // Only Activity.RESULT_OK counts as accepted, and any other result code, such as
        // RESULT_CANCELED, reports false.
        callback.onMobileDataConfirmationResult(result == Activity.RESULT_OK);
    }
}
