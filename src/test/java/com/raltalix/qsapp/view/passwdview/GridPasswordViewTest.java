/*
 * Drives GridPasswordView through key events and through its InputConnection, recording every
 * text-changed and input-finished callback. It checks that input stops at six characters, that a
 * non-digit adds nothing and that a delete edits the password.
 */
package com.raltalix.qsapp.view.passwdview;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GridPasswordViewTest {

    private GridPasswordView view;
    /**
     * JUnit makes a new instance for each test method, so both lists start empty in every test.
     */
    private final List<String> changes = new ArrayList<>();
    private final List<String> finished = new ArrayList<>();

    @Before
    public void setUp() {
        view = new GridPasswordView(RuntimeEnvironment.getApplication());
        view.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                changes.add(psw);
            }

            @Override
            public void onInputFinish(String psw) {
                finished.add(psw);
            }
        });
    }

    private void press(int keyCode) {
        // Only a down event is sent, so each press is a single down event with no up.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    @Test
    public void sixDigitsAreReportedOnceAndASeventhIsIgnored() {
        for (int digit : new int[]{1, 2, 3, 4, 5, 6, 7}) {
            // The digit key codes are consecutive, so KEYCODE_0 + 1 through KEYCODE_0 + 7 are the
            // keys 1 to 7.
            press(KeyEvent.KEYCODE_0 + digit);
        }

        assertEquals(Arrays.asList("123456"), finished);
        assertEquals("123456", view.getPassWord());
        // Six presses each give one change, and the seventh gives none.
        assertEquals(6, changes.size());
    }

    @Test
    public void keyboardTextAndDeleteEditThePassword() {
        InputConnection input = view.onCreateInputConnection(new EditorInfo());

        input.commitText("12a3", 1);
        input.deleteSurroundingText(1, 0);
        input.commitText("4567", 1);

        assertEquals(Arrays.asList("124567"), finished);
        // "12a3" gives 1, 12, 123, and the letter adds no step. Deleting one character before the
        // cursor gives 12. "4567" then fills 124, 1245, 12456 and 124567, which is reported as
        // finished.
        assertEquals(Arrays.asList("1", "12", "123", "12", "124", "1245", "12456", "124567"), changes);
    }
}
