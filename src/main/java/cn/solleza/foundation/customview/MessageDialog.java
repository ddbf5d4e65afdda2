package cn.solleza.foundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.solleza.foundation.R;

/**
 * Wraps a Dialog built from dialog_message. Setters return this for chaining, and the many
 * same-signature aliases all forward to one method.
 */
public class MessageDialog {
    private Dialog dialog;
    private TextView titleView;
    private TextView subtitleView;
    private ScrollView contentFrame;
    private TextView messageView;
    private TextView positiveButton;
    private TextView negativeButton;
    private boolean singleButton;
    private boolean autoDismiss;

    public MessageDialog(Context context) {
        this(context, 0);
    }

    public MessageDialog(Context context, int style) {
        dialog = new Dialog(context, R.style.DialogAlert);
        dialog.setContentView(R.layout.dialog_message);
        titleView = (TextView) dialog.findViewById(R.id.dialog_title);
        subtitleView = (TextView) dialog.findViewById(R.id.dialog_subtitle);
        contentFrame = (ScrollView) dialog.findViewById(R.id.dialog_content);
        messageView = (TextView) dialog.findViewById(R.id.dialog_message);
        positiveButton = (TextView) dialog.findViewById(R.id.dialog_positive);
        negativeButton = (TextView) dialog.findViewById(R.id.dialog_negative);
        // Style 1 means single-button mode. Any other value, including 0, shows both buttons once
        // they are set.
        singleButton = style == 1;
    }

    public MessageDialog setTitle(CharSequence title) {
        titleView.setText(title);
        // The title is shown only after a title is set. Subtitle text does not change visibility;
        // use setSubtitleVisible.
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public MessageDialog setTitle(int titleRes) {
        return setTitle(dialog.getContext().getText(titleRes));
    }

    public MessageDialog setTitleText(int titleRes) { return setTitle(titleRes); }

    public MessageDialog setTitleRes(int titleRes) { return setTitle(titleRes); }

    public MessageDialog withTitle(CharSequence title) { return setTitle(title); }

    public MessageDialog setSubtitle(CharSequence subtitle) {
        subtitleView.setText(subtitle);
        return this;
    }

    public MessageDialog setSubtitleVisible(boolean visible) {
        subtitleView.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    public MessageDialog setMessage(CharSequence message) {
        messageView.setText(message);
        return this;
    }

    public MessageDialog setMessage(int messageRes) {
        return setMessage(dialog.getContext().getText(messageRes));
    }

    public MessageDialog setMessageRes(int messageRes) { return setMessage(messageRes); }

    public MessageDialog setMessageText(int messageRes) { return setMessage(messageRes); }

    public MessageDialog setContent(CharSequence message) { return setMessage(message); }

    public MessageDialog withMessage(CharSequence message) { return setMessage(message); }

    public MessageDialog setContentView(View view) {
        // Replaces whatever the scroll frame held, including the message view if it lives there.
        contentFrame.removeAllViews();
        contentFrame.addView(view);
        return this;
    }

    public MessageDialog setCustomView(View view) { return setContentView(view); }

    public MessageDialog setMaxHeight(int maxHeight) {
        // Changes the layout params in place, so the new height applies on the next layout pass.
        contentFrame.getLayoutParams().height = maxHeight;
        return this;
    }

    public MessageDialog setPositiveButton(CharSequence text, View.OnClickListener listener) {
        bindButton(positiveButton, text, listener);
        return this;
    }

    public MessageDialog setPositiveButton(int textRes, View.OnClickListener listener) {
        return setPositiveButton(dialog.getContext().getText(textRes), listener);
    }

    public MessageDialog setButton(int textRes, View.OnClickListener listener) { return setPositiveButton(textRes, listener); }

    public MessageDialog withButton(int textRes, View.OnClickListener listener) { return setPositiveButton(textRes, listener); }

    public MessageDialog setRightButton(CharSequence text, View.OnClickListener listener) { return setPositiveButton(text, listener); }

    public MessageDialog setNegativeButton(CharSequence text, View.OnClickListener listener) {
        bindButton(negativeButton, text, listener);
        // bindButton has just made it visible, so single-button mode must hide it again here.
        negativeButton.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        return this;
    }

    public MessageDialog setNegativeButton(int textRes, View.OnClickListener listener) {
        return setNegativeButton(dialog.getContext().getText(textRes), listener);
    }

    public MessageDialog setLeftButton(CharSequence text, View.OnClickListener listener) { return setNegativeButton(text, listener); }

    /**
     * The wrapper always replaces an earlier click listener. A null listener is allowed, and the
     * user listener runs before any auto-dismiss.
     */
    private void bindButton(TextView button, CharSequence text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
    }

    public MessageDialog setSingleButton(boolean singleButton) {
        this.singleButton = singleButton;
        // Turning the mode off does not show the negative button again; call setNegativeButton to
        // do that.
        if (singleButton) {
            negativeButton.setVisibility(View.GONE);
        }
        return this;
    }

    public MessageDialog setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public MessageDialog setTitleColor(int color) {
        titleView.setTextColor(color);
        return this;
    }

    public MessageDialog setMessageColor(int color) {
        messageView.setTextColor(color);
        return this;
    }

    public MessageDialog setAccentColor(int color) {
        // Only the positive button's text colour changes, and every colour alias below forwards
        // here.
        positiveButton.setTextColor(color);
        return this;
    }

    public MessageDialog setThemeColor(int color) { return setAccentColor(color); }

    public MessageDialog setColor(int color) { return setAccentColor(color); }

    public MessageDialog withColor(int color) { return setAccentColor(color); }

    public MessageDialog setButtonColor(int color) { return setAccentColor(color); }

    public MessageDialog setPositiveButtonColor(int color) { return setAccentColor(color); }

    public MessageDialog setTextColor(int color) { return setAccentColor(color); }

    public MessageDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public MessageDialog setCancelableOnBack(boolean cancelable) { return setCancelable(cancelable); }

    public MessageDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public MessageDialog setCancelableOnTouchOutside(boolean cancel) { return setCanceledOnTouchOutside(cancel); }

    public MessageDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
        return this;
    }

    public MessageDialog setDismissListener(DialogInterface.OnDismissListener listener) { return setOnDismissListener(listener); }

    public void show() {
        dialog.show();
    }

    public void showDialog() { show(); }

    public void dismiss() {
        dialog.dismiss();
    }

    public void dismissDialog() { dismiss(); }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
