/*
 * Describes an authenticated GET to /clientface/configs whose query carries the device values from
 * DeviceInfo, while its annotated fields take the client configuration keys of the same names
 * through Gson. Callers build it with buildParams(context) and later read the filled fields
 * through the getters. Two kinds of getter do more than return a field: getMailSuffixList never
 * returns null, and the yitu getters return the fixed string "testid" unless yituProduct is true.
 */
package cn.solleza.projectfoundation.clientface;

import android.content.Context;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.data2.DeviceInfo;
import cn.solleza.projectfoundation.network.BaseApiRequest;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ApiRequest(method = "GET", path = "/clientface/configs", loginRequired = true)
public class ClientConfigRequest extends BaseApiRequest implements Serializable {
    public ClientConfigRequest() {
    }

    /**
     * Copies every name/value pair that DeviceInfo holds for this context into the request
     * parameters, then returns this same object so the call can be chained, as in new
     * ClientConfigRequest().buildParams(context).
     */
    public ClientConfigRequest buildParams(Context context) {
        addParams(DeviceInfo.getInstance(context).getValues());
        return this;
    }

    @SerializedName("bindCardContractUrl")
    String bindCardContractUrl;
    @SerializedName("bindCardFailedUrl")
    String bindCardFailedUrl;
    /**
     * The rates are primitive floats, so any rate missing from the JSON stays at 0.0 rather than
     * null, and a caller cannot tell a missing rate from a real zero.
     */
    @SerializedName("discountRate")
    float discountRate;
    @SerializedName("feeRate12")
    float feeRate12;
    @SerializedName("feeRate3")
    float feeRate3;
    @SerializedName("feeRate6")
    float feeRate6;
    @SerializedName("forgetMobilePwdUrl")
    String forgetMobilePwdUrl;
    @SerializedName("loanProtocolUrl")
    String loanProtocolUrl;
    /**
     * Starts as an empty list so a reply without this key still yields a list; an explicit JSON
     * null or setMailSuffixList(null) can leave it null, which the getter covers.
     */
    @SerializedName("mailSuffixList")
    List<String> mailSuffixList = new ArrayList<>();
    @SerializedName("payErrMsg")
    String payErrMsg;
    @SerializedName("pic1")
    String pic1;
    @SerializedName("pic2")
    String pic2;
    @SerializedName("pic3")
    String pic3;
    @SerializedName("registerContractUrl")
    String registerContractUrl;
    @SerializedName("yituId")
    String yituId;
    /**
     * Has no setter here, so it changes only through deserialization or direct field access within
     * the package; it decides what the two yitu getters return.
     */
    @SerializedName("yituProduct")
    boolean yituProduct;
    @SerializedName("yituSecret")
    String yituSecret;


    public String getBindCardContractUrl() {
        return bindCardContractUrl;
    }

    public String getBindCardFailedUrl() {
        return bindCardFailedUrl;
    }

    public float getDiscountRate() {
        return discountRate;
    }

    public float getFeeRate12() {
        return feeRate12;
    }

    public float getFeeRate3() {
        return feeRate3;
    }

    public float getFeeRate6() {
        return feeRate6;
    }

    public String getForgetMobilePwdUrl() {
        return forgetMobilePwdUrl;
    }

    public String getLoanProtocolUrl() {
        return loanProtocolUrl;
    }

    /**
     * Returns a fresh empty list when the field is null; that list is not stored, so adding to it
     * leaves this object unchanged, while adding to a non-null result does change it.
     */
    public List<String> getMailSuffixList() {
        return mailSuffixList != null ? mailSuffixList : new ArrayList<String>();
    }

    public String getPayErrMsg() {
        return payErrMsg;
    }

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }

    public String getRegisterContractUrl() {
        return registerContractUrl;
    }

    /**
     * With yituProduct false this gives "testid" whatever yituId holds, e.g. yituProduct=false and
     * yituId="abc" gives "testid"; only when it is true is the stored value, possibly null,
     * returned.
     */
    public String getYituId() {
        return yituProduct ? yituId : "testid";
    }

    /**
     * Follows the same switch as getYituId and falls back to the same "testid" string.
     */
    public String getYituSecret() {
        return yituProduct ? yituSecret : "testid";
    }

    public void setBindCardContractUrl(String bindCardContractUrl) {
        this.bindCardContractUrl = bindCardContractUrl;
    }

    public void setBindCardFailedUrl(String bindCardFailedUrl) {
        this.bindCardFailedUrl = bindCardFailedUrl;
    }

    public void setDiscountRate(float discountRate) {
        this.discountRate = discountRate;
    }

    public void setFeeRate12(float feeRate12) {
        this.feeRate12 = feeRate12;
    }

    public void setFeeRate3(float feeRate3) {
        this.feeRate3 = feeRate3;
    }

    public void setFeeRate6(float feeRate6) {
        this.feeRate6 = feeRate6;
    }

    public void setForgetMobilePwdUrl(String forgetMobilePwdUrl) {
        this.forgetMobilePwdUrl = forgetMobilePwdUrl;
    }

    public void setLoanProtocolUrl(String loanProtocolUrl) {
        this.loanProtocolUrl = loanProtocolUrl;
    }

    public void setMailSuffixList(List<String> mailSuffixList) {
        this.mailSuffixList = mailSuffixList;
    }

    public void setPayErrMsg(String payErrMsg) {
        this.payErrMsg = payErrMsg;
    }

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setPic3(String pic3) {
        this.pic3 = pic3;
    }

    public void setRegisterContractUrl(String registerContractUrl) {
        this.registerContractUrl = registerContractUrl;
    }

    public void setYituId(String yituId) {
        this.yituId = yituId;
    }

    public void setYituSecret(String yituSecret) {
        this.yituSecret = yituSecret;
    }
}
