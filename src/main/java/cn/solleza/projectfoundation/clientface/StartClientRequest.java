/*
 * Sends the same startClient POST as UpgradeCheckRequest, inheriting its fields and buildParams
 * unchanged.
 */
package cn.solleza.projectfoundation.clientface;

import cn.solleza.projectfoundation.annotation.ApiRequest;

import java.io.Serializable;

@ApiRequest(method = "POST", path = "/clientface/startClient")
public class StartClientRequest extends UpgradeCheckRequest implements Serializable {
}
