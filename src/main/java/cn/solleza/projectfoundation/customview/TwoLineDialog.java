/*
 * Alert-styled dialog with two action lines. Each chainable setter sets one line's text and its
 * click listener together, so a caller can configure both lines in one expression.
 */
package cn.solleza.projectfoundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import cn.solleza.projectfoundation.R;

public class TwoLineDialog extends Dialog {

	private TextView topAction, bottomAction;
	
	public TwoLineDialog(Context context) {
		super(context, R.style.DialogAlert);
		setContentView(R.layout.dialog_two_line);
		topAction = (TextView) findViewById(R.id.topAction);
		bottomAction = (TextView) findViewById(R.id.bottomAction);
	}

	/**
	 * Returns this, so setBottomAction can be chained directly onto the result.
	 */
	public TwoLineDialog setTopAction(String action, android.view.View.OnClickListener listener) {
		topAction.setText(action);
		topAction.setOnClickListener(listener);
		return this;
	}

	public TwoLineDialog setBottomAction(String action, android.view.View.OnClickListener listener) {
		bottomAction.setText(action);
		bottomAction.setOnClickListener(listener);
		return this;
	}

	
}
