/*
 * Holds mutable static values read and written across the app. blackBox stays empty until init
 * stores FMAgent.a()'s result. sdkEnabled is fixed at class load from ApiEndpoints'
 * test-environment flag.
 */
package cn.solleza.projectfoundation.channel;

import android.content.Context;

import cn.lorreren.android.FMAgent;
import cn.solleza.projectfoundation.clientface.ClientConfigRequest;

/**
 * Shared risk-control values; the black box is taken from FMAgent.
 */
public class RiskSession {

    public static String blackBox = "";
    public static ClientConfigRequest sharedState = new ClientConfigRequest();
    private static boolean sdkEnabled = ApiEndpoints.getInstance().isTestEnvironment();
    public static String creditType = "CREDIT";
    public static String debitType = "DEBIT";
    public static int typeCode = 1;
    public static String extraInfo = "";
    public static String deviceInfo = "";


    public static void init(Context context) {
        blackBox = FMAgent.a();
    }

}
