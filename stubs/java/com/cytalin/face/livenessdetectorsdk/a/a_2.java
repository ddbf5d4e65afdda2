/*
 * Stand-in for the YITU (OliveApp) liveness SDK's access settings (AccessInfo, obfuscated as a.a; not served):
 * a() is getInstance(), a(id, secret) setAccessInfo. Nothing is checked against a YITU server here.
 */
package com.cytalin.face.livenessdetectorsdk.a;

public class a_2 {

    private static final a_2 instance = new a_2();

    private String accessId;
    private String accessSecret;

    public static a_2 a() {
        return instance;
    }

    public String getAccessId() {
        return accessId;
    }

    public void a(String accessId, String accessSecret) {
        this.accessId = accessId;
        this.accessSecret = accessSecret;
    }
}
