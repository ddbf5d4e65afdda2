/*
 * Keeps a price field to at most ten integer digits and two decimals. beforeTextChanged saves the
 * text before each edit, and onTextChanged checks the new text against each rule in turn, writing
 * a corrected value back into the EditText and moving the cursor.
 */
package cn.solleza.dmfinance.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * 定制价格输入规则
 */
public class DecimalInputWatcher implements TextWatcher {

    private EditText editText;
    /**
     * Text as it was before the current edit, restored when the integer part grows too long.
     */
    private String lastText;

    public DecimalInputWatcher(EditText editText){
        this.editText = editText;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 限制只能输入两位小数
        if (s.toString().contains(".")) {
            // Counts the digits after the dot: for "12.345" the dot is at index 2, so 6-1-2=3
            // exceeds 2 and the text is cut to "12.34".
            if (s.length() - 1 - s.toString().indexOf(".") > 2) {
                s = s.toString().subSequence(0,
                        s.toString().indexOf(".") + 3);
                editText.setText(s);
                editText.setSelection(s.length());
            }
            //整数部分超过10位时恢复修改前的文本
            if(s.toString().indexOf(".") >10){
                s = lastText;
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }else{
            //不含小数点时最多10位
            if(s.length()> 10){
                s = s.toString().substring(0,10);
                editText.setText(s);
                editText.setSelection(s.length());
            }
        }
        // 如果只输入了"."，前面补0
        if (s.toString().trim().substring(0).equals(".")) {
            s = "0" + s;
            editText.setText(s);
            editText.setSelection(2);
        }

        // 如果第一个字符是0则判断第二个字符是否是"."
        if (s.toString().startsWith("0")
                && s.toString().trim().length() > 1) {
            // A leading zero may only be followed by a dot, so "05" is cut back to "0".
            if (!s.toString().substring(1, 2).equals(".")) {
                editText.setText(s.subSequence(0, 1));
                editText.setSelection(1);
            }
        }

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // 记录修改前的文本
        lastText = s.toString();
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
