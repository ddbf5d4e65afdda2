/*
 * Builds the POST to /clientface/startClient from the device values in DeviceInfo plus the current
 * user id when one exists, and holds the upgrade fields as public strings. buildParams fills the
 * parameters and returns the same object for chaining.
 */
package cn.solleza.projectfoundation.clientface;

import android.content.Context;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.data2.DeviceInfo;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import java.io.Serializable;

import org.apache.commons.lang3.StringUtils;

@ApiRequest(method = "POST", path = "/clientface/startClient")
public class UpgradeCheckRequest extends BaseApiRequest implements Serializable {
    public String clientVersion = "";
    public String upgradeDescription = "";
    public String innerAppVersion = "";
    /**
     * The two flags default to "0" and the other fields to empty strings, so none of them is null
     * unless something sets it so.
     */
    public String forceUpgrade = "0";
    public String upgrade = "0";
    public String upgradeUrl = "";

    private String getClientVersion() {
        return clientVersion;
    }

    private String getForceUpgrade() {
        return forceUpgrade;
    }

    private String getInnerAppVersion() {
        return innerAppVersion;
    }

    private String getUpgrade() {
        return upgrade;
    }

    private String getUpgradeDescription() {
        return upgradeDescription;
    }

    private String getUpgradeUrl() {
        return upgradeUrl;
    }

    private void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    private void setForceUpgrade(String forceUpgrade) {
        this.forceUpgrade = forceUpgrade;
    }

    private void setInnerAppVersion(String innerAppVersion) {
        this.innerAppVersion = innerAppVersion;
    }

    private void setUpgrade(String upgrade) {
        this.upgrade = upgrade;
    }

    private void setUpgradeDescription(String upgradeDescription) {
        this.upgradeDescription = upgradeDescription;
    }

    private void setUpgradeUrl(String upgradeUrl) {
        this.upgradeUrl = upgradeUrl;
    }

    public UpgradeCheckRequest buildParams(Context context, String sessionId) {

        addParams(DeviceInfo.getInstance(context).getValues());
        // The context is handed to the shared provider before getUserId is called; keep this call
        // first if the steps are reordered.
        UserInfoProvider.getInstance().setContext(context);
        String uid = UserInfoProvider.getInstance().getUserId();
        // StringUtils.isEmpty is true for both null and "", so when there is no id the uid key is
        // left out entirely rather than sent empty.
        if (!StringUtils.isEmpty(uid)) {
            this.addParams("uid", uid);
        }

        return this;
    }
}
