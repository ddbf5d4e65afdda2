/*
 * Alert-styled dialog with three stacked action text views; callers attach their click listeners
 * through chainable setters. It also holds a selectedIndex that callers set and read back, while
 * the dialog itself never changes it.
 */
package cn.solleza.projectfoundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solleza.projectfoundation.R;

public class CommentActionDialog extends Dialog {
    private TextView topAction, centerAction, bottomAction;
    /**
     * Starts at 0 until setSelectedIndex is called.
     */
    private int selectedIndex;


    public CommentActionDialog(Context context) {
        super(context, R.style.DialogAlert);
        setContentView(R.layout.dialog_comment_action_list);
        topAction = (TextView) findViewById(R.id.comment_top_action);
        centerAction = (TextView) findViewById(R.id.comment_center_action);
        bottomAction = (TextView) findViewById(R.id.comment_bottom_action);

    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * Maps 0, 1 and 2 to the top, center and bottom views; any other index returns null, so
     * callers must check the result.
     */
    public TextView getActionView(int index) {
        switch (index) {
            case 0:
                return topAction;
            case 1:
                return centerAction;
            case 2:
                return bottomAction;
            default:
                return null;
        }
    }

    /**
     * Returns this, so the three listener setters can be chained in one expression before the
     * dialog is shown.
     */
    public CommentActionDialog setTopActionListener(View.OnClickListener listener) {
        topAction.setOnClickListener(listener);

        return this;
    }

    public CommentActionDialog setCenterActionListener(View.OnClickListener listener) {
        centerAction.setOnClickListener(listener);

        return this;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public CommentActionDialog setBottomActionListener(View.OnClickListener listener) {
        bottomAction.setOnClickListener(listener);

        return this;
    }

}
