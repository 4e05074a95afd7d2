/*
 * Shows text input in a bottom-anchored dialog around the handler's edit text. showTextInput must
 * run first: it builds the SoftInputDialog and its view, configures the window, sets up the field
 * and attaches layout and cancel listeners. show, hide and setInputHidden then act on that dialog.
 * reportSoftInputArea measures where the input view sits within the player view and tells the
 * player whether the keyboard looks visible and what area it covers.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

class DialogTextInput extends TextInputHandler {

    /**
     * Replaced on each showTextInput call and null before the first, so show, hide and
     * setInputHidden need that call first.
     */
    SoftInputDialog dialog;

    public DialogTextInput(Context context, UnityPlayer unityPlayer) {
        super(context, unityPlayer);
    }

    @Override
    public void show() {
        this.dialog.show();
    }

    @Override
    public void hide() {
        this.dialog.dismiss();
    }

    @Override
    public void setInputHidden(boolean hidden) {
        this.inputHidden = hidden;
        this.dialog.setViewHidden(hidden);
    }

    /**
     * Does nothing while the dialog is not showing.
     */
    protected void reportSoftInputArea() {
        if (dialog.isShowing()) {
            Rect r = new Rect();
            // r is the visible part of the player's window, which shrinks while the keyboard
            // covers it.
            dialog.player.getWindowVisibleDisplayFrame(r);

            int[] loc = new int[2];
            dialog.player.getLocationOnScreen(loc);

            // p.x is the visible frame's left edge relative to the player, and p.y is the top of
            // the input view; a visible height of 1200 with a 100-pixel view gives p.y 1100.
            Point p = new Point(r.left - loc[0], r.height() - dialog.softInputView.getHeight());

            Point size = new Point();
            dialog.getWindow().getWindowManager().getDefaultDisplay().getSize(size);

            int viewH = dialog.player.getHeight();
            int keypadHeight = viewH - size.y;
            // For example, with player and display both 1920 high and a 100-pixel view,
            // keypadHeight is 0. With no keyboard, p.y is 1820 and 1920 - 1820 equals 0 + 100, so
            // the keyboard is reported hidden. With a visible height of 1200, p.y is 1100 and 820
            // differs from 100, so it is reported visible.
            if (viewH - p.y != keypadHeight + dialog.softInputView.getHeight()) {
                dialog.player.reportSoftInputIsVisible(true);
            } else {
                dialog.player.reportSoftInputIsVisible(false);
            }

            // The input view's width and the span from its top to the player's bottom go into the
            // rectangle's third and fourth slots.
            Rect softInputArea = new Rect(p.x, p.y, dialog.softInputView.getWidth(),
                    viewH - p.y);
            this.player.reportSoftInputArea(softInputArea);
        }
    }

    @Override
    protected EditText createEditText(TextInputHandler handler) {
        return new DialogEditText(this, this.context, handler);
    }

    @Override
    public void showTextInput(String initialInput, int keyboardTypeOrdinal, boolean multiline, boolean secure, boolean alert, boolean hideInput, String inputLabelText, int characterLimit, boolean wantClose, boolean reportCancel) {
        this.dialog = new SoftInputDialog(this.context, this.player);
        this.dialog.owner = this;

        // Anchor the dialog at the bottom of the screen
        Window window = dialog.getWindow();
        // Android requires requestFeature before content is set, and createSoftInputView calls
        // setContentView below.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams wmlp = window.getAttributes();
        wmlp.gravity = Gravity.BOTTOM;
        wmlp.x = 0;
        wmlp.y = 0;
        window.setAttributes(wmlp);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        this.dialog.softInputView = dialog.createSoftInputView(dialog.owner.editText);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        if (!reportCancel) {
            // Let touches outside the dialog reach the windows behind it
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.addFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }

        this.dialog.setViewHidden(wantClose);
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        this.reportCancel = reportCancel;
        this.setupTextInput(initialInput,keyboardTypeOrdinal, multiline, secure, alert, hideInput, inputLabelText, characterLimit);
        // inputHidden follows wantClose rather than hideInput, and
        // SoftInputDialog.dispatchTouchEvent reads it.
        this.inputHidden = wantClose;
        this.dialog.setViewHidden(wantClose);
        ViewTreeObserver observer = player.getViewTreeObserver();
        // The listener goes on the player's view tree, not the dialog's, so it sees the player's
        // layout passes.
        observer.addOnGlobalLayoutListener(
                new SoftInputLayoutListener(this));
        editText.requestFocus();

        this.dialog.setOnCancelListener(
                new SoftInputCancelListener(this));
    }
}
