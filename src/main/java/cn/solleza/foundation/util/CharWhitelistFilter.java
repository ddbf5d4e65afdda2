package cn.solleza.foundation.util;

import android.text.InputFilter;
import android.text.Spanned;

// 只保留白名单中的字符
public class CharWhitelistFilter implements InputFilter {

    private final String allowed;

    public CharWhitelistFilter(String allowed) {
        this.allowed = allowed;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder sb = new StringBuilder();
        for (int i = start; i < end; i++) {
            // Tests one UTF-16 char at a time.
            if (allowed.indexOf(source.charAt(i)) >= 0) {
                sb.append(source.charAt(i));
            }
        }
        // null accepts the source unchanged, keeping its spans. If every char is removed, the
        // empty result rejects the input.
        return sb.length() == end - start ? null : sb;
    }
}
