/*
 * Gathers device-environment signals from the filesystem and from shell commands. getQemuFlags
 * reports which paths in a fixed list are present or absent. execCommand runs a command and
 * returns its output. readConfigFile pulls chosen keys out of a text file. isRooted checks two su
 * locations through isSuExecutable, which parses an ls -l line. Each method catches its own I/O
 * errors, falls back to a default result and logs through Logger.debug.
 */
package cn.lorreren.android.util2;

import cn.lorreren.android.util.DeviceInfoHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件工具类
 */
public final class FileUtil {

	/**
	 * The last entry is checked the other way round in getQemuFlags: its absence, not its
	 * presence, is flagged.
	 */
	private static final String[] qemuFiles=new String[]{
			"/system/lib/libc_malloc_debug_qemu.so",
			"/sys/qemu_trace",
			"/system/bin/qemu-props",
			"/dev/socket/qemud",
			"/dev/qemu_pipe",
			"/dev/socket/genyd",
			"/dev/socket/baseband_genyd",
			"/sys/devices/system/cpu/cpu0/cpufreq/scaling_cur_freq"
	};

	/**
	 * Returns comma-separated indices into qemuFiles, or the string "null" when nothing is flagged
	 * or a check throws. Example: "0,3,7" when the first and fourth paths exist and the eighth is
	 * missing.
	 */
	public static String getQemuFlags(){
		String result="";
		try{
			int length=qemuFiles.length;
			for (int i=0;i<length;i++) {
				if (new File(qemuFiles[i]).exists()) {
					if (i!=7){
						// The first flag appends the index alone, and each later one is prefixed
						// with a comma.
						result+=result.length()>0?","+i:i;
					}
				} else {
					if (i==7){
						result+=result.length()>0?","+i:i;
					}
				}
			}
			if (DeviceInfoHelper.isEmpty(result)) {
				result = "null";
			}
		}catch (final Exception e){
			Logger.debug("FileUtil", "查询Linux文件异常");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
			result = "null";
		}
		return result;
	}

	/**
	 * 执行shell命令并获取其返回信息
	 * 
	 * @param command 执行的命令
	 * @return 命令返回信息
	 */
	public static String execCommand(final String command) {
		// Non-empty output lines are joined with no separators, and only standard output is read.
		// A command that DeviceInfoHelper.isEmpty rejects is never run and yields an empty string.
		final StringBuilder sBuilder = new StringBuilder();
		Process process = null;
		if (!DeviceInfoHelper.isEmpty(command)) {
			try {
				process = Runtime.getRuntime().exec(command);
				final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
				String line;
				while ((line = reader.readLine()) != null) {
					if (!DeviceInfoHelper.isEmpty(line)) {
						sBuilder.append(line);
					}
				}
			} catch (final IOException e) {
				Logger.debug("FileUtil", "执行shell命令异常！");
				if (Logger.debugMode) {
					e.printStackTrace();
				}
			} finally {
				if (process != null) {
					try {
						// Waits for the process to exit after its output is drained; if the wait
						// is interrupted, the process is destroyed instead.
						process.waitFor();
					} catch (final InterruptedException e) {
						process.destroy();
						Logger.debug("FileUtil", "关闭process异常");
						if (Logger.debugMode) {
							e.printStackTrace();
						}
					}
				}
			}
		}

		return sBuilder.toString();
	}

	/**
	 * 读取配置文件内容
	 * 
	 * @param configPath 配置文件路径
	 * @param targets 目标参数
	 * @param separator 分隔符
	 * @return 配置文件中目标参数及对应值
	 */
	public static Map readConfigFile(final String configPath, final List targets, final String separator) {
		// Stays empty when the path or targets is null, the file is missing, or reading fails
		// before any match. Matches stored before a failure are kept.
		final Map<String, String> targetMap = new HashMap<String, String>();
		if (configPath != null && targets != null) {
			if (new File(configPath).exists()) {
				BufferedReader reader = null;
				try {
					//读取配置文件
					reader = new BufferedReader(new FileReader(new File(configPath)));
					String line;
					while ((line = reader.readLine()) != null) {
						// With a separator, the first split field is the key and the second the
						// value. A key with no second field is ignored, and a later line with the
						// same key overwrites the earlier value.
						if (!DeviceInfoHelper.isEmpty(separator)) { // 拆分
							final List readList=DeviceInfoHelper.splitToList(line,separator);
							if (!readList.isEmpty()){
								final String key=((String)readList.get(0)).trim();
								if (key.length()!=0&&targets.contains(key)){
									if (readList.size()>1) {
										final String value=((String)readList.get(1)).trim();
										targetMap.put(key,value);
									}
								}
							}
						} else { // 包含
							// Without a separator, any line containing a target is stored whole
							// under that target, and later matching lines overwrite earlier ones.
							for (final Object target : targets) {
								final String targetStr = (String) target;
								if (line.contains(targetStr)) {
									targetMap.put(targetStr, line);
								}
							}
						}
					}
				} catch (final Exception e) {
					Logger.debug("FileUtil", "读取文件中参数异常！");
					if (Logger.debugMode) {
						e.printStackTrace();
					}
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (final IOException e) {
							Logger.debug("FileUtil", "BufferedReader关闭异常！");
							if (Logger.debugMode) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		return targetMap;
	}

	/**
	 * 判断是否root
	 */
	public static boolean isRooted() {
		// Both paths are always checked, and either one passing is enough.
		boolean isRoot=false;
		// 判断/system/bin/su文件是否存在文件权限等
		if (new File("/system/bin/su").exists()&&isSuExecutable("/system/bin/su")) {
			isRoot=true;
		}
		// 判断/system/xbin/su文件是否存在文件权限等
		if (new File("/system/xbin/su").exists()&&isSuExecutable("/system/xbin/su")) {
			isRoot=true;
		}
		return isRoot;
	}

	private static boolean isSuExecutable(final String suPath) {
		boolean result=false;
		Process process = null;
		try {
			// Only the first line of the listing is read. Index 3 of a mode string such as
			// -rwsr-xr-x is the owner execute slot, so 's' (setuid) or 'x' counts as executable.
			process = Runtime.getRuntime().exec("ls -l " + suPath);
			char temp;
			final BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			if ((line = reader.readLine()) != null && line.length() >= 4) {
				temp = line.charAt(3);
				if (temp == 's' || temp == 'x') {
					result= true;
				}
			}
		} catch (final IOException e) {
			Logger.debug("FileUtil", "判断root文件权限异常！");
			if (Logger.debugMode) {
				e.printStackTrace();
			}
		} finally {
			if (process != null) {
				try {
					process.waitFor();
				} catch (final InterruptedException e) {
					process.destroy();
					Logger.debug("FileUtil", "关闭process异常");
					if (Logger.debugMode) {
						e.printStackTrace();
					}
				}
			}
		}
		return result;
	}
}
