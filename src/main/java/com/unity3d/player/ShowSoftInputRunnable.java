/*
 * Posted by InlineTextInput.show after a delay; it refocuses the inline edit text and asks the
 * input method manager to show the keyboard for it.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

class ShowSoftInputRunnable implements Runnable {
    final InlineTextInput owner;

    ShowSoftInputRunnable(InlineTextInput owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(this.owner.editText, 0);
    }
}
