/*
 * Builds the text input dialog's content in a RelativeLayout: a white panel with 16 pixel padding,
 * the OK button pinned to the right edge and vertically centred, and the handler's edit text
 * stretched across the rest. The button is added first, because the text field's LEFT_OF rule
 * refers to the button's id.
 */
package com.unity3d.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

/**
 * The dialog's content: the text field, filling the width left of a confirm button.
 */
class SoftInputView extends RelativeLayout {

    protected final EditText textField;
    protected final Button confirmButton;
    /**
     * Padding values are raw pixels and are not scaled for screen density.
     */
    protected final Rect visiblePadding = new Rect(16, 16, 16, 16);
    protected final Rect hiddenPadding = new Rect(0, 0, 0, 0);

    SoftInputView(Context context, EditText editText) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setPadding(visiblePadding.left, visiblePadding.top, visiblePadding.right, visiblePadding.bottom);

        confirmButton = new Button(context);
        // A generated id gives the LEFT_OF rule below an anchor, since a view with no id can't be
        // referenced by a relative rule.
        confirmButton.setId(View.generateViewId());
        confirmButton.setText(context.getString(android.R.string.ok));
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        buttonParams.addRule(ALIGN_PARENT_RIGHT);
        buttonParams.addRule(CENTER_VERTICAL);
        addView(confirmButton, buttonParams);

        textField = editText;
        // The handler keeps its edit text across requests, while each request builds a new view.
        if (textField.getParent() instanceof ViewGroup) {
            ((ViewGroup) textField.getParent()).removeView(textField);
        }
        // Colours are set explicitly so the text and hint stay readable on the white background
        // whatever the theme.
        textField.setTextColor(Color.BLACK);
        textField.setHintTextColor(Color.GRAY);
        LayoutParams textParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.addRule(LEFT_OF, confirmButton.getId());
        textParams.addRule(CENTER_VERTICAL);
        addView(textField, textParams);
    }
}
