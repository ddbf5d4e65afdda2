package cn.lorreren.android.device;

/**
 * 设备概况
 */
public final class DeviceProfile {

	/**
	 * 附加设备信息(随崩溃报告上传)
	 */
	public static String extraInfo = null;
}
