package cn.lorreren.android.util;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 附加信息：已安装字体
 */
public final class ExtraInfo {

	/**
	 * File.list gives null when the directory is missing or unreadable, and then "" is returned.
	 * Sorting makes the same font set give the same string.
	 */
	public static String getFontsInfo(Context context) {
		String[] fonts = new File("/system/fonts").list();
		if (fonts == null) {
			return "";
		}
		Arrays.sort(fonts);
		return TextUtils.join(",", fonts);
	}
}
