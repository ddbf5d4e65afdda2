/*
 * Dialog base that shows circle_dialog_layout in its own style and exposes the layout's
 * progress_tv label as progressText for subclasses.
 */
package com.beldevel.ui.dialog.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.beldevel.R;

public class BaseCircleDialog extends Dialog {
    protected TextView progressText;
    public BaseCircleDialog(Context context) {
        super(context, R.style.circleDialogStyle);
        setContentView(R.layout.circle_dialog_layout);
        progressText = (TextView) findViewById(R.id.progress_tv);

    }
}
