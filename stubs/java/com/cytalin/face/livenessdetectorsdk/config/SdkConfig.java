/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the SDK's
 * settings (none are read here).
 */
package com.cytalin.face.livenessdetectorsdk.config;

public class SdkConfig {
}
