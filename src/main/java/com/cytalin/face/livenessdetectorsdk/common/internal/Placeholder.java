/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.cytalin.face.livenessdetectorsdk.common.internal;

public class Placeholder {
}
