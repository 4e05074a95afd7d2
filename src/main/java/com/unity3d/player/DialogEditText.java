/*
 * Provides the text field of the dialog-based input. It catches keys before the input method sees
 * them: Back and Escape finish as cancelled, Enter confirms a single-line field, and Search is
 * swallowed. When its window gains focus, it takes focus and asks the input method to show the
 * keyboard.
 */
package com.unity3d.player;

import android.content.Context;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class DialogEditText extends EditText {

    /**
     * finishInput's second argument is true for cancel and false for confirm, as the key handling
     * below shows.
     */
    final TextInputHandler handler;

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back cancels the input
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed on both down and up, so finishInput can run twice for one press.
            handler.finishInput(handler.getInputText(), true);
            return true;
        }
        // Swallow the search key
        else if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }
        // Enter finishes single-line input
        else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
            int multilineFlag = this.getInputType() & InputType.TYPE_TEXT_FLAG_MULTI_LINE;
            // In a multi-line field, Enter falls through to the default handling below.
            if (multilineFlag == 0) {
                handler.finishInput(handler.getInputText(), false);
                return true;
            }
        }
        // Escape cancels the input
        else if (keyCode == KeyEvent.KEYCODE_ESCAPE && event.getAction() == KeyEvent.ACTION_DOWN) {
            handler.finishInput(handler.getInputText(), true);
            return true;
        }

        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (hasWindowFocus) {
            this.requestFocus();
            // The keyboard is requested for handler.editText, the field the handler created
            // through createEditText.
            InputMethodManager imm = (InputMethodManager) this.handler.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(this.handler.editText, 0);
        }
    }

    DialogEditText(DialogTextInput dialogInput, Context context, TextInputHandler handler) {
        super(context);
        this.handler = handler;
    }
}
