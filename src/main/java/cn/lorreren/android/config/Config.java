package cn.lorreren.android.config;

/**
 * SDK配置
 */
public final class Config {

	/**
	 * 是否正式环境(正式服务器 fp，否则测试服务器 fptest)
	 */
	public static boolean isRelease = true;
}
