package cn.solleza.projectfoundation.userloan;

import android.content.Context;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.network.BaseApiRequest;

@ApiRequest(method = "POST", path = "/clientface/f/userloan/accountStatus", loginRequired = true)
public class AccountStatus extends BaseApiRequest {
    /**
     * uid and sessionId are read from UserInfoProvider when this runs, so call it only once a user
     * is logged in.
     */
    public AccountStatus buildParams(Context context) {
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
        return this;
    }

    /**
     * blocked reads false when the response omits it. contract can be null.
     */
    private boolean blocked;
    private Contract contract;

    public boolean isBlocked() {
        return blocked;
    }

    public Contract getContract() {
        return contract;
    }

    public static class Contract {
        private String title;
        private String message;
        private String buttonText;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getMessage() {
            return message;
        }

        public String getButtonText() {
            return buttonText;
        }

        public String getUrl() {
            return url;
        }
    }
}
