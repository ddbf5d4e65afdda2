/*
 * Stand-in for the YITU (OliveApp) liveness SDK's LivenessDetectionFrames (obfuscated as b.b.d; not served):
 * b is the verification package (verificationPackageFull).
 */
package com.cytalin.face.livenessdetectorsdk.b.b;

public class d {

    public byte[] b;
}
