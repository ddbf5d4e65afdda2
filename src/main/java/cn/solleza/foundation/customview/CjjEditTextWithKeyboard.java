/*
 * An EditText that swaps the system soft keyboard for an in-app keyboard shown in a PopupWindow,
 * used only when the view's CjjKeyboard xml attribute names a keyboard layout. The constructor
 * runs init (screen metrics, no selection menu, focus listener) and then readAttributes, which
 * builds the Keyboard, KeyboardView and popup. Touching the field or giving it focus hides the
 * system IME and calls showKeyboard. showKeyboard places the popup and scrolls the activity
 * content view up by scrollOffset if the field would sit under the keyboard. The popup's dismiss
 * listener scrolls back by that same amount. Key presses reach onKey, which edits the text at the
 * cursor. onAttachedToWindow supplies the window views that showKeyboard relies on, and
 * onDetachedFromWindow drops them along with the keyboard objects.
 */
package cn.solleza.foundation.customview;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.Keyboard.Key;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.solleza.foundation.R;
import cn.solleza.foundation.util.ScreenUtils;

import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

public class CjjEditTextWithKeyboard extends EditText implements KeyboardView.OnKeyboardActionListener {
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private PopupWindow popupWindow;
    private View decorView;
    private Window window;
    private View contentView;
    private FocusChangeListener focusChangedListener;
    private View.OnClickListener actionClickListener;
    /**
     * Set false by readAttributes when no keyboard layout is given; touch and focus handling show
     * the popup only while it is true.
     */
    private boolean keyboardEnabled = true;
    /**
     * Pixels the content view was scrolled up by showKeyboard; the dismiss listener scrolls back
     * by this amount and resets it to zero, so zero means nothing to undo.
     */
    private int scrollOffset = 0;

    public CjjEditTextWithKeyboard(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
        this.readAttributes(context, attrs);
    }

    public CjjEditTextWithKeyboard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.init(context);
        this.readAttributes(context, attrs);
    }

    /**
     * Linear scan that compares only each key's primary code, codes[0], and returns the first
     * match, or null when there is no keyboard or no key matches.
     */
    private Keyboard.Key findKeyByCode(int code) {
        if (keyboard != null) {
            List<Keyboard.Key> keys = keyboard.getKeys();
            int len = keys.size();
            for (int i = 0; i < len; i++) {
                Keyboard.Key key = keys.get(i);
                if (key.codes[0] == code) {
                    return key;
                }
            }
        }
        return null;
    }

    private void showKeyboard() {
        // Does nothing when no popup was built or it is already up; with randomKeys the digits are
        // dealt again on every showing, not just once.
        if (popupWindow != null && !popupWindow.isShowing()) {
            if (randomKeys) {
                shuffleKeys(keyboard);
            }
            // From API 24 the popup is placed by a y offset from the top instead of by bottom
            // gravity: for example, with contentHeight 1800 and 240dp coming to 720 px, y is 1080.
            if (Build.VERSION.SDK_INT >= 24) {
                popupWindow.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, contentHeight - ScreenUtils.dpToPx(getContext(), 240));
            } else {
                popupWindow.showAtLocation(decorView, Gravity.BOTTOM, 0, 0);
            }
            popupWindow.update();

            if (decorView != null && contentView != null) {
                int[] location = new int[2];
                this.getLocationOnScreen(location);
                float keyboardHeight = ScreenUtils.dpToPx(getContext(), 240);
                Rect rect = new Rect();
                decorView.getWindowVisibleDisplayFrame(rect);
                int mBasePageHeight = contentHeight;

                // How far the field's bottom edge sits below the keyboard's top edge, measured
                // against the visible frame's top. Example: field top 1500, height 100, rect.top
                // 60, contentHeight 1800, keyboard 720 gives 1600 - 60 - 1080 = 460, so the
                // content scrolls up 460 px. A field above the keyboard gives a negative value and
                // no scroll.
                scrollOffset = (int) (location[1] + this.getMeasuredHeight() - rect.top - (mBasePageHeight - keyboardHeight));
                if (scrollOffset > 0) {
                    contentView.scrollBy(0, scrollOffset);
                }
            }
        }
    }

    private void init(Context context) {
        // Fills the static metrics before anything reads contentHeight; long-click and the
        // action-mode callback keep the copy/paste UI from appearing over the custom keyboard.
        initScreenMetrics(context);
        this.setLongClickable(false);
        this.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        this.disableSelectionActionMenu();

        // Puts the cursor after any initial text, since onKey inserts at the selection start.
        if (this.getText() != null) {
            this.setSelection(this.getText().length());
        }

        // On losing focus the popup is dismissed. On gaining focus, when the keyboard is enabled,
        // the system IME is hidden before the popup shows so both never appear together. The
        // outside listener is told in both cases, after this handling.
        this.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    hideKeyboard();
                } else {
                    if (keyboardEnabled) {
                        hideSoftInput();
                        showKeyboard();
                    }
                }
                if (focusChangedListener != null) {
                    focusChangedListener.onFocusChanged(hasFocus);
                }
            }
        });
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CjjKeyboard);

        // Everything below runs only when a keyboard layout is given; otherwise popupWindow stays
        // null, so showKeyboard and hideKeyboard do nothing.
        if (a.hasValue(R.styleable.CjjKeyboard_xml)) {
            keyboardEnabled = true;
            int keyboardResId = a.getResourceId(R.styleable.CjjKeyboard_xml, 0);
            keyboard = new Keyboard(context, keyboardResId);
            View popupContent = LayoutInflater.from(context).inflate(R.layout.layout_keyboard, null);
            // The action button first dismisses the popup, which also runs the dismiss listener,
            // and only then forwards the click.
            popupContent.findViewById(R.id.keyboard_action).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideKeyboard();
                    if (actionClickListener != null) {
                        actionClickListener.onClick(v);
                    }
                }
            });

            // Lookup the KeyboardView
            keyboardView = (KeyboardView) popupContent.findViewById(R.id.keyboard_view);

            // randomkeys is read only when present; the keys are shuffled here once and again in
            // showKeyboard each time it opens.
            if (a.hasValue(R.styleable.CjjKeyboard_randomkeys)) {
                this.randomKeys = a.getBoolean(R.styleable.CjjKeyboard_randomkeys, false);

                if (this.randomKeys) {
                    shuffleKeys(keyboard);
                }
            }

            keyboardView.setKeyboard(keyboard);
            keyboardView.setEnabled(true);
            // Key previews are off, and this view receives key presses through onKey.
            keyboardView.setPreviewEnabled(false);
            keyboardView.setOnKeyboardActionListener(this);

            // The popup spans the full width and takes its content's height.
            popupWindow = new PopupWindow(popupContent, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setAnimationStyle(R.style.PushInOutStyle);
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Dismissal clears focus and undoes the scroll. The offset is copied and
                    // zeroed before scrolling, so a second dismiss does not scroll back twice.
                    clearFocus();
                    if (scrollOffset > 0) {
                        int offset = scrollOffset;
                        scrollOffset = 0;
                        if (contentView != null) {
                            contentView.scrollBy(0, -offset);
                        }
                    }
                }
            });
        } else {
            keyboardEnabled = false;
        }
        // The TypedArray is released on both branches.
        a.recycle();
    }

    private boolean randomKeys = false;

    /**
     * 随机数代码
     */
    private void shuffleKeys(Keyboard key) {
        // Collects keys whose label passes isDigitText and deals them new labels from a pool of
        // "0" up to count-1, using codes '0'+i. With 10 digit keys the pool is 0 to 9; with 4 it
        // is 0 to 3, whatever digits the keys showed before.
        if (key == null) return;
        List<Key> keys = key.getKeys();
        List<Key> numericKeys = new ArrayList<Key>();
        for (Key k : keys) {
            if (k.label != null && isDigitText(k.label.toString())) {
                numericKeys.add(k);
            }
        }
        int len = numericKeys.size();
        List<ShuffledKey> nkeys = new ArrayList<ShuffledKey>();
        final LinkedList<ShuffledKey> knums = new LinkedList<ShuffledKey>();
        for (int i = 0; i < len; i++) {
            knums.add(new ShuffledKey('0' + i, "" + i));
        }

        Random random = new SecureRandom();

        // Draws without replacement: each round picks a random index in the shrinking pool and
        // removes it. Example: 10 keys, nextInt(10) returns 3, so "3" (code 51) is taken and 9
        // entries remain.
        for (int i = 0; i < len; i++) {
            int nextNum = random.nextInt(len - i);
            ShuffledKey sk = knums.get(nextNum);
            nkeys.add(new ShuffledKey(sk.getCode(), sk.getLabel()));
            knums.remove(nextNum);
        }

        int nkeylen = numericKeys.size();
        for (int i = 0; i < nkeylen; i++) {
            Key k = numericKeys.get(i);
            ShuffledKey sk = nkeys.get(i);
            k.label = sk.getLabel();
            // Rewriting codes[0] keeps onKey in step with the new label; digit codes 48 to 57 fall
            // in its single-character branch.
            k.codes[0] = sk.getCode();
        }
    }

    private boolean isDigitText(String text) {
        String number = "0123456789";
        // True for any substring of "0123456789", so a multi-character label such as "12" also
        // counts as a digit.
        return number.indexOf(text) > -1;
    }

    /**
     * A code and label pair that holds one entry of the shuffle pool.
     */
    class ShuffledKey {
        private Integer code;
        private String label;

        public ShuffledKey(Integer code, String label) {
            this.code = code;
            this.label = label;
        }

        public Integer getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    private void hideKeyboard() {
        if (popupWindow != null && popupWindow.isShowing()) {
            // dismiss runs the popup's dismiss listener, which clears focus and undoes any scroll.
            popupWindow.dismiss();
        }
    }

    /**
     * Static, so all instances share these values and each init overwrites them; they stay -1
     * until the first instance is built, and showKeyboard reads contentHeight.
     */
    private static int screenWidth = -1;
    private static int screenHeight = -1;
    private static int realHeight = -1;
    private static int contentHeight = -1;
    private static float density = 1.0f;
    private static int densityDpi = 160;

    private void initScreenMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        density = dm.density;
        densityDpi = dm.densityDpi;

        // On API 13 getRealHeight is called by reflection, and above 13 getRawHeight. Any
        // exception, or an older API, falls back to heightPixels. contentHeight is that height
        // minus the status bar.
        if (Build.VERSION.SDK_INT == 13) {
            try {
                Method method = display.getClass().getMethod(
                        "getRealHeight");
                realHeight = (Integer) method.invoke(display);
            } catch (Exception e) {
                realHeight = screenHeight;
            }
        } else if (Build.VERSION.SDK_INT > 13) {
            try {
                Method method = display.getClass().getMethod(
                        "getRawHeight");
                realHeight = (Integer) method.invoke(display);
            } catch (Exception e) {
                realHeight = screenHeight;
            }
        } else {
            realHeight = screenHeight;
        }
        contentHeight = realHeight - getStatusBarHeight(context);
    }

    private int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        try {
            // The internal dimen field holds a resource id, which is parsed from its string form
            // and resolved to pixels. If any step throws, 0 is returned, and contentHeight then
            // equals the full height.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            int height = Integer.parseInt(c.getField("status_bar_height")
                    .get(o).toString());
            statusHeight = context.getResources().getDimensionPixelSize(height);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusHeight;
    }

    private void hideSoftInput() {
        // Without a window token (view not attached) there is no window to hide the IME from, so
        // nothing is done.
        if (getWindowToken() != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private void disableSelectionActionMenu() {
        if (Build.VERSION.SDK_INT > 10) {
            // Returning false from onCreateActionMode cancels the selection action mode, so no
            // cut/copy/paste bar is shown.
            setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {

                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }
            });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // The view's context must be an Activity, or this cast throws. These views provide the
        // anchor for the popup and the view that gets scrolled.
        window = ((Activity) this.getContext()).getWindow();
        decorView = window.getDecorView();
        contentView = window.findViewById(android.R.id.content);
        hideSoftInput();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The popup is dismissed before the fields are nulled, so its listener can still undo the
        // scroll through contentView.
        this.hideKeyboard();
        popupWindow = null;
        keyboardView = null;
        keyboard = null;
        decorView = null;
        contentView = null;
        window = null;
    }

    @Override
    public void onKey(int code, int[] ints) {
        Editable editable = getText();
        int start = getSelectionStart();

        // Cancel closes the popup; delete removes the character before the cursor and does nothing
        // at position 0 or on empty text.
        if (code == Keyboard.KEYCODE_CANCEL) {
            // Close the keyboard
            this.hideKeyboard();
        } else if (code == Keyboard.KEYCODE_DELETE) {
            // Delete 退格键
            if (editable != null && editable.length() > 0 && start > 0) {
                editable.delete(start - 1, start);
            }
        } else if (code >= 0 && code <= 127) {
            editable.insert(start, Character.toString((char) code));
        } else if (code > 127) {
            editable.insert(start, findKeyByCode(code).label);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open popup and consumes the event; otherwise it goes to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
            this.clearFocus();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The remaining listener callbacks do nothing; editing is driven by onKey alone.
     */
    @Override
    public void onPress(int i) {

    }

    @Override
    public void onRelease(int i) {

    }

    @Override
    public void onText(CharSequence text) {

    }

    @Override
    public void swipeDown() {

    }

    @Override
    public void swipeLeft() {

    }

    @Override
    public void swipeRight() {

    }

    @Override
    public void swipeUp() {

    }

    /**
     * Called after the built-in focus handling has shown or hidden the popup.
     */
    public void setOnFocusChanged(FocusChangeListener listener) {
        this.focusChangedListener = listener;
    }

    /**
     * Runs after the popup has been dismissed, when the keyboard's action button is tapped.
     */
    public void setOnKeyboardActionClickListener(View.OnClickListener listener) {
        this.actionClickListener = listener;
    }

    public interface FocusChangeListener {
        void onFocusChanged(boolean hasFocus);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always reports the touch as handled. Focus is requested first, which may already show
        // the popup through the focus listener; showKeyboard ignores a second call while the popup
        // is showing.
        super.onTouchEvent(event);
        this.requestFocus();
        this.requestFocusFromTouch();
        if (this.isEnabled() && this.isClickable() && keyboardEnabled) {
            this.hideSoftInput();
            this.showKeyboard();
        }
        return true;
    }
}
