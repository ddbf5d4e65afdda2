package cn.lorreren.android.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import cn.lorreren.android.util2.Logger;
import cn.lorreren.android.util2.PermissionUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * 设备标识、处理器、地区、输入法信息
 */
public final class DeviceHelper {

	private static TelephonyManager telephony(Context context) {
		return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	}

	/**
	 * 各卡槽的MEID，以JSON数组存于key之下
	 */
	public static Map<String, String> getMeids(Context context, String key) {
		Map<String, String> meids = new HashMap<String, String>();
		JSONArray all = new JSONArray();
		try {
			if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				TelephonyManager tm = telephony(context);
				for (int i = 0; i < tm.getPhoneCount(); i++) {
					String meid = tm.getMeid(i);
					if (meid != null) {
						all.put(meid);
					}
				}
			}
		} catch (Exception e) {
			Logger.debug("DeviceHelper", "meid error");
		}
		meids.put(key, all.toString());
		return meids;
	}

	/**
	 * Returns null without READ_PHONE_STATE or when the call throws.
	 */
	public static String getImei(Context context) {
		try {
			if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				return telephony(context).getImei();
			}
		} catch (Exception e) {
			Logger.debug("DeviceHelper", "imei error");
		}
		return null;
	}

	/**
	 * Returns null without READ_PHONE_STATE or when the call throws.
	 */
	public static String getIccid(Context context) {
		try {
			if (PermissionUtil.hasPermission(context, "android.permission.READ_PHONE_STATE")) {
				return telephony(context).getSimSerialNumber();
			}
		} catch (Exception e) {
			Logger.debug("DeviceHelper", "iccid error");
		}
		return null;
	}

	/**
	 * Comma-joined in the order of Build.SUPPORTED_ABIS, most preferred first, e.g.
	 * "arm64-v8a,armeabi-v7a".
	 */
	public static String getCpuAbi() {
		return TextUtils.join(",", Build.SUPPORTED_ABIS);
	}

	public static String getSupportedLocales() {
		return TextUtils.join(",", Resources.getSystem().getAssets().getLocales());
	}

	/**
	 * Input method ids, comma-joined in the order the manager lists them.
	 */
	public static String getInputMethods(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		List<String> ids = new ArrayList<String>();
		for (InputMethodInfo info : imm.getInputMethodList()) {
			ids.add(info.getId());
		}
		return TextUtils.join(",", ids);
	}
}
