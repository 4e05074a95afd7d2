/*
 * Hosts the SoftInputView that wraps the handler's edit text. createSoftInputView builds that
 * view, makes it the dialog content and routes the confirm button to onClick, which finishes the
 * input as confirmed. setViewHidden collapses or restores the field and button and swaps padding,
 * keeping the edit text in the window while invisible. dispatchTouchEvent drops some touches for
 * owners that are not dialog based.
 */
package com.unity3d.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

class SoftInputDialog extends Dialog implements View.OnClickListener {

    protected Context context = null;
    protected SoftInputView softInputView = null;
    protected UnityPlayer player = null;
    /**
     * Must be set before touches or clicks arrive, since dispatchTouchEvent and onClick use it
     * unchecked; DialogTextInput sets it right after construction.
     */
    protected TextInputHandler owner = null;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Dialog-based owners get every touch. For other owners, outside touches and all touches
        // while input is hidden are consumed and go no further.
        if (!owner.isDialogBased() && (event.getAction() == MotionEvent.ACTION_OUTSIDE || owner.inputHidden)) {
            return true;
        }

        return super.dispatchTouchEvent(event);
    }

    public SoftInputDialog(Context context, UnityPlayer _player) {
        super(context);
        this.context = context;
        this.player = _player;
    }

    @Override
    public void onClick(View v) {
        owner.finishInput(owner.getInputText(), false);
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    protected SoftInputView createSoftInputView(EditText v) {
        SoftInputView softInputView = new SoftInputView(this.context, v);

        // Clicking the confirm button finishes the input
        softInputView.confirmButton.setOnClickListener(this);

        // Bind our controls to the dialog
        setContentView(softInputView);

        return softInputView;
    }

    /**
     * Needs softInputView to be set; DialogTextInput assigns it before calling this.
     */
    public void setViewHidden(boolean hidden) {
        SoftInputView softInputView = this.softInputView;
        if (hidden) {
            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) softInputView.textField.getLayoutParams();
            // Field and button are shrunk to one pixel high and the view made invisible, not
            // removed from the layout.
            textParams.height = 1;
            softInputView.textField.setLayoutParams(textParams);

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) softInputView.confirmButton.getLayoutParams();
            buttonParams.height = 1;
            softInputView.confirmButton.setLayoutParams(buttonParams);

            Rect padding = softInputView.hiddenPadding;
            softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);
            softInputView.setVisibility(View.INVISIBLE);
        } else {
            softInputView.setVisibility(View.VISIBLE);
            Rect padding = softInputView.visiblePadding;
            softInputView.setPadding(padding.left, padding.top, padding.right, padding.bottom);

            RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) softInputView.textField.getLayoutParams();
            textParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            softInputView.textField.setLayoutParams(textParams);

            RelativeLayout.LayoutParams buttonParams = (RelativeLayout.LayoutParams) softInputView.confirmButton.getLayoutParams();
            buttonParams.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            softInputView.confirmButton.setLayoutParams(buttonParams);
        }
        // Both calls are made so the new layout params and padding take effect.
        softInputView.invalidate();
        softInputView.requestLayout();
    }
}
