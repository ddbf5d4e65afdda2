// Stand-in for html-textview's HtmlTextView (org.sufficientlysecure, not served): a TextView showing HTML through Html.fromHtml.
package org.sufficientlysecure.htmltextview;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.widget.TextView;

public class HtmlTextView extends TextView {

    public HtmlTextView(Context context) {
        super(context);
    }

    public HtmlTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHtml(String html) {
        setHtml(html, null);
    }

    public void setHtml(String html, Html.ImageGetter imageGetter) {
        // No tag handler here; html-textview adds one for lists and code.
        setText(Html.fromHtml(html, imageGetter, null));
        setMovementMethod(LinkMovementMethod.getInstance());
    }
}
