package cn.lorreren.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用信息(类型5)
 */
public final class AppInfoData {
	public String imsi;
	public String imei;
	public String iccid;
	public String meids;
	public String batteryStatus;
	public int batteryLevel;
	public boolean batteryUsage;
	public boolean debuggerConnected;

	/**
	 * JSONObject.put with a null String removes the key, so unset fields are absent from the JSON
	 * rather than null.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("imsi", imsi).put("imei", imei).put("iccid", iccid).put("meids", meids)
					.put("batteryStatus", batteryStatus).put("batteryLevel", batteryLevel)
					.put("batteryUsage", batteryUsage).put("debuggerConnected", debuggerConnected);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
