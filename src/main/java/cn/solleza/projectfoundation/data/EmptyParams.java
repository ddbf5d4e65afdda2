/*
 * Serializable type with no fields, so Gson serializes it to an empty object.
 */
package cn.solleza.projectfoundation.data;

import java.io.Serializable;

public class EmptyParams implements Serializable {
}
