package cn.solleza.foundation.util;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Card and mobile numbers are grouped with spaces as they are typed. */
@RunWith(RobolectricTestRunner.class)
public class CardNumberWatcherTest {

    /**
     * One character at a time at the cursor, as a keyboard types, so the watcher runs after each.
     */
    private static void type(EditText edit, String keys) {
        for (char c : keys.toCharArray()) {
            edit.getText().insert(edit.getSelectionEnd(), String.valueOf(c));
        }
    }

    @Test
    public void cardNumberGroupsByFour() {
        EditText card = new EditText(RuntimeEnvironment.getApplication());
        card.addTextChangedListener(new FiveGroupTextWatcher(card));
        // 23 = 19 digits + 4 spaces, so the 20th typed digit is cut off.
        card.setFilters(new InputFilter[]{new InputFilter.LengthFilter(23)});
        type(card, "62220202001122334455");
        assertEquals("6222 0202 0011 2233 445", card.getText().toString());
        assertEquals(23, card.getSelectionEnd());
        // setText is grouped too, not only typing.
        card.setText("6222020200");
        assertEquals("6222 0202 00", card.getText().toString());
    }

    @Test
    public void mobileGroupsThreeFourFourAndKeepsCursor() {
        EditText mobile = new EditText(RuntimeEnvironment.getApplication());
        // 13 = 11 digits + 2 spaces.
        mobile.setFilters(new InputFilter[]{new InputFilter.LengthFilter(13)});
        mobile.addTextChangedListener(new BankCardTextWatcher(mobile, null));
        type(mobile, "1381234567");
        assertEquals("138 1234 567", mobile.getText().toString());
        mobile.setSelection(1);
        // Inserting at 1 regroups every digit, and the cursor stays right after the new digit, at
        // 2.
        type(mobile, "9");
        assertEquals("193 8123 4567", mobile.getText().toString());
        assertEquals(2, mobile.getSelectionEnd());
        // Removing the spaces gives back the raw digits.
        assertEquals("19381234567", mobile.getText().toString().replace(" ", ""));
    }
}
