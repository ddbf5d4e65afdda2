package cn.solleza.foundation.util;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

// 输入时按3-4-4插入空格(手机号), 光标留在同一数字之后
public class BankCardTextWatcher implements TextWatcher {

    private final EditText editText;
    private final TextWatcher listener;
    private boolean formatting;

    public BankCardTextWatcher(EditText editText, TextWatcher listener) {
        this.editText = editText;
        this.listener = listener;
    }

    protected String format(String text) {
        return PhoneFormatter.formatNumber(text);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // s.replace below fires afterTextChanged again. This flag makes that nested call return at
        // once, so the listener runs once per edit.
        if (formatting) {
            return;
        }
        String text = s.toString();
        String formatted = format(text);
        if (!formatted.equals(text)) {
            int cursor = editText.getSelectionEnd();
            // Counts non-space characters before the cursor. A value of -1 (no selection) counts
            // the whole text.
            int digits = text.substring(0, cursor < 0 ? text.length() : cursor).replace(" ", "").length();
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
            int pos = 0;
            // Puts the cursor after the same number of digits in the new text. For example,
            // "1381234" with the cursor at the end becomes "138 1234" with the cursor at 8.
            for (int n = 0; pos < s.length() && n < digits; pos++) {
                if (s.charAt(pos) != ' ') {
                    n++;
                }
            }
            editText.setSelection(pos);
        }
        // Called on every edit, after any reformat, and receives the formatted text.
        if (listener != null) {
            listener.afterTextChanged(s);
        }
    }
}
