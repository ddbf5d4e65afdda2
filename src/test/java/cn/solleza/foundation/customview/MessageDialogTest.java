package cn.solleza.foundation.customview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.solleza.foundation.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * MessageDialog's texts, buttons and dismissal, and LoadingDialog's text.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageDialogTest {

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void showsTextsAndAutoDismissesOnPositiveClick() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final int[] clicks = new int[1];
        MessageDialog dialog = new MessageDialog(activity);
        // Each setter returns the dialog, so the calls chain up to show.
        dialog.setAutoDismiss(true).setTitle("提示").setMessage("余额不足")
                .setNegativeButton("取消", null)
                .setPositiveButton("我知道了", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clicks[0]++;
                    }
                }).show();
        // The views are read from the latest Dialog Robolectric saw shown.
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("提示", text(shown, R.id.dialog_title));
        assertEquals("余额不足", text(shown, R.id.dialog_message));
        assertEquals("取消", text(shown, R.id.dialog_negative));
        // With autoDismiss on, one click both runs the listener once and dismisses the dialog.
        shown.findViewById(R.id.dialog_positive).performClick();
        assertEquals(1, clicks[0]);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void singleButtonStyleHidesNegativeAndStaysOpenWithoutAutoDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Style 1 shows a single button: the negative one is hidden even though it was set.
        MessageDialog dialog = new MessageDialog(activity, 1);
        dialog.setNegativeButton("取消", null).setPositiveButton("确定", null).showDialog();
        Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, shown.findViewById(R.id.dialog_negative).getVisibility());
        shown.findViewById(R.id.dialog_positive).performClick();
        // autoDismiss is not set, so clicking the positive button leaves the dialog open.
        assertTrue(dialog.isShowing());
    }

    @Test
    public void loadingDialogShowsItsText() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadingDialog loading = new LoadingDialog(activity, "加载中", false);
        loading.show();
        assertEquals("加载中", text(loading, R.id.loading_text));
        loading.dismiss();
        assertFalse(loading.isShowing());
    }
}
