package cn.solleza.projectfoundation.loan;

import android.content.Context;
import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;
import cn.solleza.projectfoundation.data.BindParams;
import cn.solleza.projectfoundation.data.SmsCodeParams;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import java.util.List;

/**
 * The path needs one placeholder, and requests are made with login required.
 */
@ApiRequest(method = "GET", path = "/clientface/f/loan/orders/{$1}/stagePlans", loginRequired = true)
public class OrderStagePlans extends BaseApiRequest {
    /**
     * orderId is the first URL placeholder, so it fills {$1} in the path.
     */
    public OrderStagePlans(String orderId) {
        getUrlPlaceholders().add(orderId);
    }

    /**
     * Adds the current user's uid and sessionId from UserInfoProvider, then returns this so that
     * calls can chain. The context argument is not read.
     */
    public OrderStagePlans buildParams(Context context) {
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
        return this;
    }

    /**
     * The fields below have getters only and are never set by code in this class.
     */
    private String orderStatus;
    private String statusDesp;
    private String orderNo;
    private String lendPrinciple;
    private String lendDate;
    private String loanCardString;
    private String exceedDay;
    private String exceedTotal;
    private String loanCreditCardBankName;
    private String loanCreditCardBankPicUrl;
    private String loanCreditCardShortCardNo;
    private String failedReason;
    /**
     * stageTotal is a primitive and reads 0 when never set. The lists stay null.
     */
    private int stageTotal;
    private List<SmsCodeParams> repaidList;
    private List<BindParams> notRepayList;
    private List<DebitCardRequest> debitCards;

    public String getOrderStatus() {
        return orderStatus;
    }

    public String getStatusDesp() {
        return statusDesp;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public String getLendPrinciple() {
        return lendPrinciple;
    }

    public String getLendDate() {
        return lendDate;
    }

    public String getLoanCardString() {
        return loanCardString;
    }

    public String getExceedDay() {
        return exceedDay;
    }

    public String getExceedTotal() {
        return exceedTotal;
    }

    public String getLoanCreditCardBankName() {
        return loanCreditCardBankName;
    }

    public String getLoanCreditCardBankPicUrl() {
        return loanCreditCardBankPicUrl;
    }

    public String getLoanCreditCardShortCardNo() {
        return loanCreditCardShortCardNo;
    }

    public String getFailedReason() {
        return failedReason;
    }

    public int getStageTotal() {
        return stageTotal;
    }

    public List<SmsCodeParams> getRepaidList() {
        return repaidList;
    }

    public List<BindParams> getNotRepayList() {
        return notRepayList;
    }

    public List<DebitCardRequest> getDebitCards() {
        return debitCards;
    }
}
