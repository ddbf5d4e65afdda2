/*
 * Options that deliver the bitmap to a LoadCallback, which must be set.
 */
package cn.solleza.foundation.image;

public class TargetOptions extends RequestOptions {

    public LoadCallback callback;
}
