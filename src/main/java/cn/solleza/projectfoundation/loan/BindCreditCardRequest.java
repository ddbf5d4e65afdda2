/*
 * Builds the POST that binds a credit card. buildParams gathers the session, user and card values
 * into a NamedValue list, passes it with the version, tpk and spk of a SecurityServiceStart to
 * ParamCipher.encrypt, and sends only the returned string as parameter c beside the token. The
 * card values never go out as separate parameters. The remaining fields hold the bank name, logo,
 * colors and card details that the reply carries, mapped by Gson.
 */
package cn.solleza.projectfoundation.loan;

import android.content.Context;

import cn.solleza.foundation.crypto.ParamCipher;
import cn.solleza.foundation.model.NamedValue;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.security.SecurityServiceStart;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.foundation.log.Logger;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@ApiRequest(method = "POST", path = "/clientface/f/loan/bindCreditCard")
public class BindCreditCardRequest extends BaseApiRequest {
    @SerializedName("bankLogo")
    private String bankLogo;
    @SerializedName("bankName")
    private String bankName;
    @SerializedName("cardLimit")
    private String cardLimit;
    @SerializedName("cardRepaymentDay")
    private String cardRepaymentDay;
    @SerializedName("creditCardNo")
    private String creditCardNo;
    @SerializedName("endColor")
    private String endColor;
    @SerializedName("startColor")
    private String startColor;

    public BindCreditCardRequest() {
    }

    /**
     * mSecurityServiceStart and firstBind must be non-null: firstBind.toString() runs before the
     * try block and getToken after it, so a null in either throws instead of being caught.
     */
    public BindCreditCardRequest buildParams(Context context, SecurityServiceStart mSecurityServiceStart, String creditCardNo, String cardRepaymentDay, Boolean firstBind, String cardLimit, String cardPic) {
        List<NamedValue> params = new ArrayList<>();
        // sessionId and uid come from the shared UserInfoProvider at call time, not from
        // arguments, so they reflect the provider's state when buildParams runs.
        params.add(new NamedValue("sessionId", UserInfoProvider.getInstance().getSessionId(), false));
        params.add(new NamedValue("creditCardNo", creditCardNo, false));
        params.add(new NamedValue("cardRepaymentDay", cardRepaymentDay, false));
        params.add(new NamedValue("uid", UserInfoProvider.getInstance().getUserId(), false));
        // Boolean.toString turns the flag into "true" or "false".
        params.add(new NamedValue("firstBind", firstBind.toString(), false));
        params.add(new NamedValue("cardLimit", cardLimit, false));
        params.add(new NamedValue("cardPic", cardPic, false));
        String encryData = "";
        try {
            // If encrypt throws, the exception is only printed, encryData keeps its initial empty
            // string, and the request still goes out with c set to "" and the token added.
            encryData = ParamCipher.encrypt(mSecurityServiceStart.getVersion(), mSecurityServiceStart.getTpk(), mSecurityServiceStart.getSpk(), params);
            Logger.log("info:paramStr===",encryData);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // c must be added after the encrypt step since it carries that result; the token is sent
        // as its own parameter, outside the packed list.
        addParams("c", encryData);
        addParams("token", mSecurityServiceStart.getToken());
        return this;
    }

    public String getBankLogo() {
        return bankLogo;
    }

    public String getBankName() {
        return bankName;
    }

    public String getCardLimit() {
        return cardLimit;
    }

    public String getCardRepaymentDay() {
        return cardRepaymentDay;
    }

    public String getCreditCardNo() {
        return creditCardNo;
    }

    public String getEndColor() {
        return endColor;
    }

    public String getStartColor() {
        return startColor;
    }

    public void setBankLogo(String bankLogo) {
        this.bankLogo = bankLogo;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setCardLimit(String cardLimit) {
        this.cardLimit = cardLimit;
    }

    public void setCardRepaymentDay(String cardRepaymentDay) {
        this.cardRepaymentDay = cardRepaymentDay;
    }

    public void setCreditCardNo(String creditCardNo) {
        this.creditCardNo = creditCardNo;
    }

    public void setEndColor(String endColor) {
        this.endColor = endColor;
    }

    public void setStartColor(String startColor) {
        this.startColor = startColor;
    }
}
