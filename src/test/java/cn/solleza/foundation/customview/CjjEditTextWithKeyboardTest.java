package cn.solleza.foundation.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cn.solleza.foundation.R;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The random-digit password keyboard opens on a tap and types into its field by the keys' shuffled codes. */
@RunWith(RobolectricTestRunner.class)
public class CjjEditTextWithKeyboardTest {

    @Test
    public void shuffledDigitKeysTypeAndDeleteRemovesOne() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CjjEditTextWithKeyboard edit = new CjjEditTextWithKeyboard(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.xml, "@xml/keyboard_number").addAttribute(R.attr.randomkeys, "true").build());
        LinearLayout form = new LinearLayout(activity);
        form.addView(new EditText(activity));
        form.addView(edit);
        activity.setContentView(form);

        // Only ACTION_UP is dispatched; the keyboard popup opens on it without a preceding DOWN.
        edit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // The popup is owned by the view, so it is found through the application shadow's latest
        // popup window.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        Keyboard keyboard = ((KeyboardView) popup.getContentView().findViewById(R.id.keyboard_view)).getKeyboard();
        Set<String> digits = new HashSet<>();
        StringBuilder order = new StringBuilder();
        for (Keyboard.Key key : keyboard.getKeys()) {
            if (key.label != null && key.label.length() == 1 && Character.isDigit(key.label.charAt(0))) {
                // A digit key's code equals its label character (label "7" has code '7', which is
                // 55), so the shuffle moves labels and codes together.
                assertEquals(key.label.charAt(0), key.codes[0]);
                digits.add(key.label.toString());
                order.append(key.label);
            }
        }
        assertEquals(10, digits.size());
        // With randomkeys on, the order differs from the layout's; a shuffle lands on the layout
        // order by chance once in 10! = 3,628,800 runs.
        assertNotEquals("1234567890", order.toString());

        for (String digit : new String[]{"2", "0", "7"}) {
            for (Keyboard.Key key : keyboard.getKeys()) {
                if (digit.equals(String.valueOf(key.label))) {
                    // onKey is called directly with the key's code, so the typed text depends on
                    // codes, not key positions.
                    edit.onKey(key.codes[0], key.codes);
                }
            }
        }
        assertEquals("207", edit.getText().toString());
        // Delete removes only the last character.
        edit.onKey(Keyboard.KEYCODE_DELETE, new int[]{Keyboard.KEYCODE_DELETE});
        assertEquals("20", edit.getText().toString());
        edit.onKey(Keyboard.KEYCODE_CANCEL, new int[]{Keyboard.KEYCODE_CANCEL});
        assertFalse(popup.isShowing());
    }
}
