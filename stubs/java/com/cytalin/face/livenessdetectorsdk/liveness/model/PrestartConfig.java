/*
 * Stand-in for the YITU (OliveApp) liveness SDK (not served; the face algorithm and camera of a device): the prestart
 * (face-in-frame) settings (none are read here).
 */
package com.cytalin.face.livenessdetectorsdk.liveness.model;

public class PrestartConfig {
}
