/*
 * A TextView whose clickable spans still respond to taps but which otherwise lets touches fall
 * through to its parent. onTouchEvent resets spanClicked, lets the superclass run the movement
 * method, and, while passThrough is true, reports the event as handled only when a span was hit.
 * spanClicked is set by LinkTouchMethod, so that movement method has to be installed for span taps
 * to be consumed.
 */
package cn.solleza.foundation.customview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

@SuppressLint("ClickableViewAccessibility")
public class NoConsumeTouchTextView extends TextView {

    /**
     * When true, a touch is reported consumed only on a span hit; when false, the superclass
     * result is returned.
     */
    boolean passThrough = true;
    boolean spanClicked;

    public NoConsumeTouchTextView(Context context) {
        super(context);
    }

    public NoConsumeTouchTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoConsumeTouchTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Reporting no focusable content means containers that look for focusable children treat this
     * view as having none.
     */
    @Override
    public boolean hasFocusable() {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // set false before anything
        spanClicked = false;

        // the movement method runs inside super.onTouchEvent() and may set spanClicked
        boolean consumed = super.onTouchEvent(ev);

        // if consumed by LinkMovementMethod, consume it
        return passThrough ? spanClicked : consumed;
    }

    /**
     * One lazily created instance is shared by all callers through getInstance, without
     * synchronization.
     */
    public static class LinkTouchMethod extends LinkMovementMethod {

        static LinkTouchMethod instance;

        public static LinkTouchMethod getInstance() {
            if (instance == null) instance = new LinkTouchMethod();
            return instance;
        }

        @Override
        public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent ev) {
            int action = ev.getAction();
            boolean consumed = false;
            // Only down and up are checked for spans; other actions go straight to Touch for
            // scrolling.
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {

                int x = (int) ev.getX();
                int y = (int) ev.getY();

                // Turns view coordinates into layout coordinates: for example, touch x 50 with
                // left padding 20 and scrollX 0 gives 30.
                x -= widget.getTotalPaddingLeft();
                y -= widget.getTotalPaddingTop();

                x += widget.getScrollX();
                y += widget.getScrollY();

                Layout layout = widget.getLayout();
                int line = layout.getLineForVertical(y);
                int off = layout.getOffsetForHorizontal(line, x);

                ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                // Only the first span at the offset is used: up fires its click, and down selects
                // its range to highlight it.
                if (link.length != 0) {
                    if (action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                    } else if (action == MotionEvent.ACTION_DOWN) {
                        Selection.setSelection(buffer, buffer.getSpanStart(link[0]),
                                buffer.getSpanEnd(link[0]));
                    }

                    // consume if widget is NoConsumeTouchTextView
                    // do not consume if not
                    if (widget instanceof NoConsumeTouchTextView) {
                        // set true if clicked
                        ((NoConsumeTouchTextView) widget).spanClicked = true;
                    }

                    // The event counts as consumed for any TextView; only NoConsumeTouchTextView
                    // gets the spanClicked flag.
                    consumed = true;
                } else {
                    // A miss clears the highlight and lets Touch scroll, but still reports the
                    // event as not consumed.
                    Selection.removeSelection(buffer);
                    Touch.onTouchEvent(widget, buffer, ev);
                    consumed = false;
                }
            } else {
                consumed = Touch.onTouchEvent(widget, buffer, ev);
            }
            return consumed;
        }
    }
}
