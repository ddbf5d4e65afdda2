package cn.solleza.projectfoundation.userloan;

import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * Has no ApiRequest annotation, unlike the other userloan request classes.
 */
public class UserLoanStatus extends BaseApiRequest {
}
