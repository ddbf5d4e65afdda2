/*
 * Single-method callback that takes an int request code.
 */
package cn.solleza.projectfoundation.ui;

public interface OnResultListener {
    void onResult(int requestCode);
}
