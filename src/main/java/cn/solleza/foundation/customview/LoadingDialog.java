package cn.solleza.foundation.customview;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.solleza.foundation.R;

public class LoadingDialog extends ProgressDialog {
    private View contentView;
    private TextView loadingText;

    public LoadingDialog(Context context, int textRes, boolean cancelable) {
        this(context, context.getString(textRes), cancelable);
    }

    public LoadingDialog(Context context, String text, boolean cancelable) {
        super(context, R.style.DialogAlert);
        setCancelable(cancelable);
        // Inflated here rather than in onCreate so the setters below work before the dialog is
        // shown. With a null parent, the layout's root params are ignored.
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
        loadingText = (TextView) contentView.findViewById(R.id.loading_text);
        loadingText.setText(text);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
    }

    public LoadingDialog setCancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public void setHighlighted(boolean highlighted) {
        // Takes colour resources, not colour values, so pass a resource id.
        loadingText.setTextColor(getContext().getResources().getColor(highlighted ? R.color.a1 : R.color.b1));
    }

    public void setLoadingText(String text) {
        loadingText.setText(text);
    }

    public void setLoadingTextVisible(boolean visible) {
        loadingText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
