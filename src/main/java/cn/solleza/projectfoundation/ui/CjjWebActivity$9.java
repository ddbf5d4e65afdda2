/*
 * HTTP callback for a CjjWebActivity request that returns a ResponseStatus. Both outcomes close
 * the loading dialog if it is showing. Success also notifies the page with only the callbackKey,
 * and a status of 1 adds a message dialog with the server text. Failure shows the HttpError
 * message as a toast, or a generic retry text when there is no error object.
 */
package cn.solleza.projectfoundation.ui;

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.HttpCallback;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.fund.ResponseStatus;

import com.squareup.okhttp.Request;

class CjjWebActivity$9 extends HttpCallback<ResponseStatus>
{
    final CjjWebActivity this$0;


    CjjWebActivity$9(CjjWebActivity this$0)
    {
        super();
        this.this$0 = this$0;
    }

    @Override
    public void onSuccess(ResponseStatus status)
    {
        // Guarded, because the dialog may be absent or already closed.
        if (this$0.loadingDialog != null && this$0.loadingDialog.isShowing())
        {
            this$0.loadingDialog.dismiss();
        }
        // The page is called before the status is checked, so it is notified on every successful
        // response, status 1 included.
        this$0.webView.loadUrl("javascript:dmlife.onModuleCallbackFromNative('" + this$0.callbackKey + "');");
        if (status.getStatus() == 1)
        {
            MessageDialog dialog = new MessageDialog(this$0);
            // Not cancelable, so only the button handler in CjjWebActivity$9$1 closes it.
            dialog.setCancelable(false);
            dialog.setTextColor(this$0.getResources().getColor(R.color.app_dark_red));
            dialog.setMessage(status.getRespMsg()).setButton(R.string.i_know, new CjjWebActivity$9$1(this, dialog));
            dialog.showDialog();
        }

    }

    @Override
    public void onFailure(Request request, Exception e, HttpError error)
    {
        if (this$0.loadingDialog != null && this$0.loadingDialog.isShowing())
        {
            this$0.loadingDialog.dismiss();
        }

        // A null error means no server message is available, so a fixed string resource is used
        // instead.
        if (error != null)
        {
            ToastUtil.showToast(this$0, error.getErrorMessage(), 0);
        } else
        {
            ToastUtil.showText(this$0, R.string.message_retry_later, 0);
        }
    }
}
