package cn.solleza.projectfoundation.userloan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * Has no params or response fields. The path and login rule come only from the annotation.
 */
@ApiRequest(method = "POST", path = "/clientface/f/userloan/contract/read", loginRequired = true)
public class ContractReadSubmit extends BaseApiRequest {
}
