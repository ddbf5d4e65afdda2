package cn.lorreren.android.util;

import android.content.Context;
import android.telephony.TelephonyManager;

import cn.lorreren.android.util2.Logger;
import cn.lorreren.android.util2.PermissionUtil;

/**
 * 电信信息
 */
public final class TelephonyInfo {

	private Context context;

	public TelephonyInfo(Context context) {
		this.context = context;
	}

	/**
	 * Returns null without READ_PHONE_STATE or when reading throws.
	 */
	public String getImsi() {
		try {
			if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
			}
		} catch (Exception e) {
			Logger.debug("TelephonyInfo", "imsi error");
		}
		return null;
	}
}
