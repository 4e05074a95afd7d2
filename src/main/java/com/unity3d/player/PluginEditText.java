package com.unity3d.player;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Edit text used for inline input. Back cancels through owner, the InlineTextInput. Done and
 * single-line Enter finish through handler.
 */
class PluginEditText extends EditText {

    final InlineTextInput owner;
    final TextInputHandler handler;

    @Override
    public void onEditorAction(int actionCode) {
        // Other action codes are ignored here, and the default editor action handling is never
        // invoked.
        if (actionCode == EditorInfo.IME_ACTION_DONE)
            handler.finishInput(handler.getInputText(), false);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back cancels the input.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            owner.finishInput(owner.getInputText(), true);
            return true;
        }
        // Swallow the search key.
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // Enter finishes single-line input
        else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Enter finishes only when the multi-line flag is absent. Multi-line fields fall
            // through to the default handling.
            int multilineFlag = this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            if (multilineFlag == 0) {
                handler.finishInput(handler.getInputText(), false);
                return true;
            }
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onSelectionChanged(int selectBegin, int selectEnd) {
        super.onSelectionChanged(selectBegin, selectEnd);
        // The selection is reported as start and length, so a selection from 3 to 7 is sent as (3,
        // 4). The EditText constructor sets a selection before handler is assigned.
        if (handler != null)
            handler.player.reportSoftInputSelection(selectBegin, selectEnd-selectBegin);
    }

    PluginEditText(InlineTextInput owner, Context context, TextInputHandler handler) {
        super(context);
        this.owner = owner;
        this.handler = handler;
    }
}
