/*
 * POST request that sends faqId, helpful as a decimal string and the current user id as uid in a
 * JSON body.
 */
package cn.solleza.projectfoundation.network.support;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

@ApiRequest(path = "/clientface/faq/feedback", loginRequired = true, method = BaseApiRequest.POST)
public class FaqFeedbackRequest extends BaseApiRequest {

    public FaqFeedbackRequest buildParams(String faqId, int helpful) {
        addParams("faqId", faqId);
        addParams("helpful", String.valueOf(helpful));
        // A null or empty user id is sent as an empty string.
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        return this;
    }
}
