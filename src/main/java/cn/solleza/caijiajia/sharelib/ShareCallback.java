/*
 * Reports how a platform login ended: failure, success with user data, or cancellation.
 */
package cn.solleza.caijiajia.sharelib;

public interface ShareCallback {
    void onFailure(Throwable throwable);
    void onSuccess(String platformName, String user, String raw);
    void onCancel();
}
