package cn.lorreren.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备信息(类型3)
 */
public final class BuildInfoData {
	public String manufacturer;
	public String brand;
	public String model;
	public String board;
	public String device;
	public String cpuAbi;
	public String display;
	public String release;
	public String fingerprint;

	/**
	 * Unset String fields are absent from the output, because put with null removes the key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("manufacturer", manufacturer).put("brand", brand).put("model", model).put("board", board)
					.put("device", device).put("cpuAbi", cpuAbi).put("display", display).put("release", release)
					.put("fingerprint", fingerprint);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
