/*
 * Alert-styled dialog with one clickable line of text, set from a string resource, plus an index
 * that callers store and read back without the dialog using it.
 */
package cn.solleza.projectfoundation.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.solleza.projectfoundation.R;

public class OneLineDialog extends Dialog {

	private TextView textView;
	private int index;
	
	public OneLineDialog(Context context) {
		super(context, R.style.DialogAlert);
		setContentView(R.layout.dialog_one_line);
		textView = (TextView) findViewById(R.id.textview);
	}
	
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Attaches the listener to the text line only, not to the dialog window.
	 */
	public void setOnClickListener(View.OnClickListener listener) {
		textView.setOnClickListener(listener);
	}
	
	/**
	 * res must be a string resource id.
	 */
	public void setMessageRes(int res) {
		textView.setText(res);
	}


}
