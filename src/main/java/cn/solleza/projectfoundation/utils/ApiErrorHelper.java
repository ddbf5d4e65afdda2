/*
 * Turns an HttpError into user feedback: it either sends the user to login and shows a toast,
 * shows a dialog with the server's message, or shows a generic retry dialog when no error object
 * is given. Both entry points first return early for a BaseActivity that is already destroyed, so
 * no dialog is attached to a dead screen.
 */
package cn.solleza.projectfoundation.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import cn.solleza.foundation.customview.MessageDialog;
import cn.solleza.foundation.network.model.HttpError;
import cn.solleza.foundation.util.ToastUtil;
import cn.solleza.projectfoundation.ModuleLauncher;
import cn.solleza.projectfoundation.R;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.ui.BaseActivity;

/**
 * ApiError公共类。
 */
public class ApiErrorHelper {
    public static void showError(Context context, HttpError error) {
        if (context instanceof BaseActivity && ((BaseActivity) context).isDestroyed()) {
            // 该界面已经销毁，不显示Dialog
            return;
        }

        if (error != null) {
            // 未登录，跳转至登录页面
            if (error.getCode() == 1006) {
                // Code 1006 opens the login route with isGoback=true and the stored mobile
                // appended as is. Its message goes to a short toast instead of a dialog.
                ModuleLauncher.getInstance().launch(context, "dmlife://login?isGoback=true&mobile=" + UserInfoProvider.getInstance().getMobile());
                ToastUtil.showToast(context, error.getMessage(), Toast.LENGTH_SHORT);
            } else {
                showDialog(context, error.getMessage());
            }
        } else {
            // A null error falls back to the localized retry-later text, so callers may pass null.
            showDialog(context, context.getString(R.string.message_retry_later));
        }
    }

    public static void showDialog(Context context, String message) {
        if (context instanceof BaseActivity && ((BaseActivity) context).isDestroyed()) {
            // 该界面已经销毁，不显示Dialog
            return;
        }

        // The dialog is final so the anonymous click listener can dismiss it. Its single button
        // uses the i_know string.
        final MessageDialog dialog = new MessageDialog(context);
        dialog.setMessage(message)
                .setPositiveButton(R.string.i_know, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
        dialog.show();
    }
}
