package cn.lorreren.android.util2;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SDK的SharedPreferences文件(电池状态等)
 */
public final class PrefsHelper {

	/**
	 * One private preferences file for all SDK values. Edits from getEditor take effect only after
	 * commit or apply.
	 */
	private static final String FILE_NAME = "cn.lorreren.android";

	public static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
	}

	public static SharedPreferences.Editor getEditor(Context context) {
		return getPreferences(context).edit();
	}
}
