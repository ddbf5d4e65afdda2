/*
 * Click handler for the button of the dialog built in CjjWebActivity$9; it only dismisses the
 * MessageDialog it captured.
 */
package cn.solleza.projectfoundation.ui;

import android.view.View;

import cn.solleza.foundation.customview.MessageDialog;

class CjjWebActivity$9$1 implements android.view.View.OnClickListener
{
    final CjjWebActivity$9 this$1;
    final MessageDialog val$dialog;

    CjjWebActivity$9$1(CjjWebActivity$9 this$1, MessageDialog messageDialog)
    {
        this.this$1 = this$1;
        val$dialog = messageDialog;
    }

    @Override
    public void onClick(View view)
    {
        val$dialog.dismissDialog();
    }
}
