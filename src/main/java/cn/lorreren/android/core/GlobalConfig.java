package cn.lorreren.android.core;

import cn.lorreren.android.data.ReportSender;

public final class GlobalConfig {

  public static boolean debugMode = false;
  public static int sdkState = 0;
  public static long timeoutMillis = 600000;
  public static String token = null;
  public static ReportSender reporter = null;
  public static boolean enabled = true;
}
