package cn.solleza.dmfinance.listener;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The amount input rule: at most two decimals and ten integer digits, no leading zero. */
@RunWith(RobolectricTestRunner.class)
public class DecimalInputWatcherTest {

    private EditText amount;

    @Before
    public void setUp() {
        amount = new EditText(RuntimeEnvironment.getApplication());
        amount.addTextChangedListener(new DecimalInputWatcher(amount));
    }

    @Test
    public void amountKeepsTwoDecimals() {
        // Extra decimals are cut, not rounded: 12.345 becomes 12.34.
        amount.setText("12.345");
        assertEquals("12.34", amount.getText().toString());
    }

    @Test
    public void integerPartStopsAtTenDigits() {
        amount.setText("12345678901");
        assertEquals("1234567890", amount.getText().toString());
        // A valid ten-digit amount with one decimal goes in first. An eleven-digit integer part
        // must still end as 1234567890.5.
        amount.setText("1234567890.5");
        amount.setText("12345678901.5");
        assertEquals("1234567890.5", amount.getText().toString());
    }

    @Test
    public void leadingPointAndZeroAreCorrected() {
        amount.setText(".");
        assertEquals("0.", amount.getText().toString());
        // A zero followed by a digit keeps only the zero, so 05 becomes 0.
        amount.setText("05");
        assertEquals("0", amount.getText().toString());
    }
}
