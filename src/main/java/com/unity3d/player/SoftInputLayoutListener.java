package com.unity3d.player;

import android.view.ViewTreeObserver;

/**
 * Reports the soft input's area after every layout pass of the player.
 */
class SoftInputLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final DialogTextInput owner;

    SoftInputLayoutListener(DialogTextInput owner) {
        this.owner = owner;
    }

    @Override
    public void onGlobalLayout() {
        // Called on every global layout pass, so it must be cheap and repeatable.
        owner.reportSoftInputArea();
    }
}
