package cn.lorreren.android.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CPU、屏幕等基础信息(类型4)
 */
public final class CpuInfoData {
	public String androidId;
	public String resolution;
	public String configInfo;
	public long availMem;
	public String cpuAbi;
	public String language;
	public String supportedLocales;
	public String processor;
	public String bogoMips;
	public String hardware;
	public String serial;
	public String fonts;
	public String inputMethods;

	/**
	 * availMem is written as a number. Null String fields are left out, because put with null
	 * removes the key.
	 */
	@Override
	public String toString() {
		JSONObject json = new JSONObject();
		try {
			json.put("androidId", androidId).put("resolution", resolution).put("configInfo", configInfo)
					.put("availMem", availMem).put("cpuAbi", cpuAbi).put("language", language)
					.put("supportedLocales", supportedLocales).put("processor", processor).put("bogoMips", bogoMips)
					.put("hardware", hardware).put("serial", serial).put("fonts", fonts).put("inputMethods", inputMethods);
		} catch (JSONException e) {
		}
		return json.toString();
	}
}
