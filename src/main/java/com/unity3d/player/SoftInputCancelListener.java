package com.unity3d.player;

import android.content.DialogInterface;

/**
 * Finishes the input as canceled, with its current text, when the dialog is cancelled.
 */
class SoftInputCancelListener implements DialogInterface.OnCancelListener {
    final TextInputHandler owner;

    SoftInputCancelListener(TextInputHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Cancelling keeps the typed text and reports it with canceled true, then hides the input.
        owner.finishInput(owner.getInputText(), true);
    }
}
