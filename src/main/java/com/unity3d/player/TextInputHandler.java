/*
 * A request flows through showTextInput. It records whether cancels are reported, configures the
 * edit text through setupTextInput, then passes wantClose to the subclass's setInputHidden.
 * Subclasses supply the edit text, created once in the constructor and reused by every request,
 * and decide how to show and hide it. finishInput hands the text and the cancel flag to the
 * player, then hides the input.
 */
package com.unity3d.player;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Base of the text inputs: owns the edit text, sets it up for a request and hands the finished
 * text to the player.
 */
abstract class TextInputHandler {

    /**
     * Input classes by keyboard type ordinal: text, number, phone, URI, e-mail.
     */
    private static final int[] KEYBOARD_TYPES = {
            InputType.TYPE_CLASS_TEXT,
            InputType.TYPE_CLASS_NUMBER,
            InputType.TYPE_CLASS_PHONE,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI,
            InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
    };

    protected Context context;
    protected UnityPlayer player;
    protected EditText editText;
    protected boolean inputHidden;
    protected boolean reportCancel;

    TextInputHandler(Context context, UnityPlayer player) {
        this.context = context;
        this.player = player;
        // createEditText is an abstract call made from the base constructor, so a subclass's own
        // fields are still unset when it runs.
        this.editText = createEditText(this);
    }

    public abstract void show();

    public abstract void hide();

    public abstract void setInputHidden(boolean hidden);

    protected abstract EditText createEditText(TextInputHandler handler);

    /**
     * The base answers true, and subclasses that work without a dialog override it.
     */
    public boolean isDialogBased() {
        return true;
    }

    public void showTextInput(String initialInput, int keyboardTypeOrdinal, boolean multiline, boolean secure, boolean alert, boolean hideInput, String inputLabelText, int characterLimit, boolean wantClose, boolean reportCancel) {
        this.reportCancel = reportCancel;
        setupTextInput(initialInput, keyboardTypeOrdinal, multiline, secure, alert, hideInput, inputLabelText, characterLimit);
        setInputHidden(wantClose);
    }

    protected void setupTextInput(String initialInput, int keyboardTypeOrdinal, boolean multiline, boolean secure, boolean alert, boolean hideInput, String inputLabelText, int characterLimit) {
        // Ordinals outside the table fall back to plain text: 3 gives the text class with the URI
        // variation, while -1 or 5 give TYPE_CLASS_TEXT.
        int inputType = keyboardTypeOrdinal >= 0 && keyboardTypeOrdinal < KEYBOARD_TYPES.length
                ? KEYBOARD_TYPES[keyboardTypeOrdinal] : InputType.TYPE_CLASS_TEXT;
        // Multiline is ORed in after the class is chosen, so it combines with any keyboard type.
        if (multiline) {
            inputType |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }
        if (secure) {
            // Clears the variation bits and puts in the password variation of the input's class.
            // The number keyboard (ordinal 1) becomes a numeric password, and every other class,
            // phone included, gets the text password variation.
            inputType = (inputType & ~InputType.TYPE_MASK_VARIATION)
                    | ((inputType & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
                    ? InputType.TYPE_NUMBER_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }
        editText.setInputType(inputType);
        editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
        editText.setHint(inputLabelText);
        // A limit of zero or less installs an empty filter array, which also removes a length
        // filter left by an earlier request.
        editText.setFilters(characterLimit > 0
                ? new InputFilter[]{new InputFilter.LengthFilter(characterLimit)} : new InputFilter[0]);
        editText.setText(initialInput);
        // Puts the cursor after the last character of the initial text.
        editText.setSelection(editText.getText().length());
    }

    public String getInputText() {
        return editText.getText().toString();
    }

    /**
     * The player receives the text before hide runs.
     */
    public void finishInput(String text, boolean canceled) {
        player.reportSoftInputStr(text, canceled);
        hide();
    }
}
