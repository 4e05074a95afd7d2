/*
 * Shows input inline by adding the handler's edit text directly to the player view. show adds it
 * at most once, guarded by isActive, focuses it and asks ShowSoftInputRunnable to raise the
 * keyboard 400 ms later on the main looper. hide cancels that request if it is still pending,
 * removes the view and clears isActive.
 */
package com.unity3d.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

class InlineTextInput extends TextInputHandler {

    private Runnable showRunnable;
    private Handler handler;
    /**
     * True between show and hide; it stops show from adding the view twice.
     */
    private boolean isActive;

    public InlineTextInput(Context context, UnityPlayer unityPlayer) {
        super(context, unityPlayer);
        this.isActive = false;
    }

    @Override
    public void setInputHidden(boolean hidden) {
        this.inputHidden = hidden;
        if (hidden) {
            this.editText.setVisibility(View.INVISIBLE);
        } else {
            this.editText.setVisibility(View.VISIBLE);
        }
        this.editText.invalidate();
        this.editText.requestLayout();
    }

    @Override
    public void hide() {
        if (this.handler != null && this.showRunnable != null) {
            // Cancels the delayed keyboard request if it has not run yet.
            this.handler.removeCallbacks(this.showRunnable);
        }
        this.player.removeView(this.editText);
        this.isActive = false;
    }

    @Override
    public void show() {
        if (this.isActive)
            return;

        this.player.addView(this.editText);
        this.player.bringChildToFront(this.editText);
        this.editText.setVisibility(View.VISIBLE);
        this.editText.requestFocus();

        this.showRunnable = new ShowSoftInputRunnable(this);
        this.handler = new Handler(Looper.getMainLooper());
        // The keyboard is requested 400 milliseconds after the view is added and focused.
        this.handler.postDelayed(this.showRunnable, 400L);
        this.isActive = true;
    }

    @Override
    public boolean isDialogBased() {
        return false;
    }

    @Override
    protected EditText createEditText(TextInputHandler handler) {
        return new PluginEditText(this, this.context, handler);
    }
}
