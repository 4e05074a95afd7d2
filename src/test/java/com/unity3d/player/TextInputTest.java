/*
 * Tests the two soft-input modes: DialogTextInput, which shows text in a SoftInputDialog, and
 * InlineTextInput, which places an EditText inside the player view. Each test starts with a
 * UnityPlayer set as an activity's content. showDialog opens the dialog with text "abc", hint
 * "Name" and a 5-character limit. Finished input is checked through "reportSoftInputStr text flag"
 * log entries: enter, confirm and done report false, while back, escape and cancel report true.
 */
package com.unity3d.player;

import static com.unity3d.player.PlayerTests.reports;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputTest {

    private Activity activity;
    private UnityPlayer player;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        player = new UnityPlayer(activity);
        activity.setContentView(player);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    private SoftInputDialog showDialog(DialogTextInput input, boolean multiline) {
        // Of the arguments, the tests only rely on the text, multiline flag, hint and limit of 5.
        input.showTextInput("abc", 0, multiline, false, false, false, "Name", 5, false, false);
        input.show();
        idle();
        assertTrue(input.dialog.isShowing());
        return input.dialog;
    }

    @Test
    public void dialogInputFinishesOnEnterBackEscapeConfirmAndCancel() {
        DialogTextInput input = new DialogTextInput(activity, player);
        SoftInputDialog dialog = showDialog(input, false);
        EditText field = dialog.softInputView.textField;
        assertEquals("abc", field.getText().toString());
        assertEquals("Name", field.getHint().toString());
        field.setText("abcdefgh");
        // With a limit of 5, the 8 typed characters are cut to "abcde".
        assertEquals("abcde", field.getText().toString());
        assertEquals(1, reports("reportSoftInputIsVisible").size());
        assertEquals(1, reports("reportSoftInputArea").size());

        // Enter is consumed on single-line input and closes the dialog, reporting "abcde false".
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, down(KeyEvent.KEYCODE_ENTER)));
        assertFalse(dialog.isShowing());

        // Each reopening resets the field to "abc", so every later report carries "abc".
        showDialog(input, false).softInputView.textField.onKeyPreIme(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK));
        showDialog(input, false).softInputView.textField.onKeyPreIme(KeyEvent.KEYCODE_ESCAPE, down(KeyEvent.KEYCODE_ESCAPE));
        showDialog(input, false).softInputView.confirmButton.performClick();
        showDialog(input, false).cancel();
        // Idling lets the cancel's dismissal run before the dialog is checked.
        idle();
        assertFalse(input.dialog.isShowing());

        assertEquals(List.of("reportSoftInputStr abcde false", "reportSoftInputStr abc true", "reportSoftInputStr abc true",
                "reportSoftInputStr abc false", "reportSoftInputStr abc true"), reports("reportSoftInputStr"));

        showDialog(input, false);
        input.setInputHidden(true);
        // Hiding input keeps the dialog open but makes its view INVISIBLE.
        assertEquals(View.INVISIBLE, input.dialog.softInputView.getVisibility());
    }

    @Test
    public void enterDoesNotFinishMultiLineInput() {
        DialogTextInput input = new DialogTextInput(activity, player);
        EditText field = showDialog(input, true).softInputView.textField;

        // In multiline mode, enter is not consumed, so the dialog stays open and nothing is
        // reported.
        assertFalse(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, down(KeyEvent.KEYCODE_ENTER)));
        assertTrue(input.dialog.isShowing());
        assertTrue(reports("reportSoftInputStr").isEmpty());
    }

    @Test
    public void inlineInputLivesInThePlayerUntilDoneEnterOrBack() {
        InlineTextInput input = new InlineTextInput(activity, player);
        EditText field = input.editText;
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);

        input.showTextInput("hello", 0, false, false, false, false, "", 0, false, false);
        input.show();
        assertSame(player, field.getParent());
        assertTrue(field.isFocused());
        // The keyboard request is delayed: it is not shown after 399 ms but is shown after 400 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(399));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertTrue(shadowOf(imm).isSoftInputVisible());

        field.setSelection(1, 4);
        // Selecting from 1 to 4 is reported as start 1 and length 3.
        assertEquals("reportSoftInputSelection 1 3", reports("reportSoftInputSelection 1").get(0));

        // Done removes the field from the player.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertNull(field.getParent());
        // Enter and back are consumed the same way once the input is shown again.
        input.show();
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_ENTER, down(KeyEvent.KEYCODE_ENTER)));
        input.show();
        assertTrue(field.onKeyPreIme(KeyEvent.KEYCODE_BACK, down(KeyEvent.KEYCODE_BACK)));
        assertNull(field.getParent());

        // Done and enter report false and back reports true, matching the dialog's rules.
        assertEquals(List.of("reportSoftInputStr hello false", "reportSoftInputStr hello false",
                "reportSoftInputStr hello true"), reports("reportSoftInputStr"));
    }
}
