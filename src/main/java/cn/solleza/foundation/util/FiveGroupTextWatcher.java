package cn.solleza.foundation.util;

import android.widget.EditText;

// 银行卡号每4位插入空格: 6222020200112233445 -> "6222 0202 0011 2233 445"
public class FiveGroupTextWatcher extends BankCardTextWatcher {

    public FiveGroupTextWatcher(EditText editText) {
        super(editText, null);
    }

    @Override
    protected String format(String text) {
        // Spaces are stripped first, so reformatting already-grouped text gives the same result.
        // Any other characters are grouped just like digits.
        String digits = text.replace(" ", "");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < digits.length(); i++) {
            if (i > 0 && i % 4 == 0) {
                sb.append(' ');
            }
            sb.append(digits.charAt(i));
        }
        return sb.toString();
    }
}
