/*
 * Looks up a bank name for a card: buildParams sends the number and card type as query parameters,
 * and the answer is read back from bankName.
 */
package cn.solleza.projectfoundation.loan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;

/**
 * 绑定信用卡时，需要根据卡号查询银行名称。
 */
@ApiRequest(method = "GET", path = "/clientface/f/loan/bankName", loginRequired = false)
public class BankNameRequest extends BaseApiRequest {
    String bankName;

    public BankNameRequest() {
    }

    /**
     * The whole number passed in goes out under the key cardBin; nothing here shortens it.
     */
    public BankNameRequest buildParams(String cardNo, String cardType) {
        addParams("cardBin", cardNo);
        addParams("cardType", cardType);
        return this;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
