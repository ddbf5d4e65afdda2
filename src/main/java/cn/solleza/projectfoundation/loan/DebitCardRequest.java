/*
 * Posts to a per-user debitCards path and also serves as one debit card record. The constructor
 * adds the current user id to the URL placeholder list for the {$1} slot, buildParams adds the
 * session id, and the remaining fields hold a card's details. Two records count as equal when
 * their card ids match.
 */
package cn.solleza.projectfoundation.loan;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

@ApiRequest(method = "POST", path = "/clientface/f/loan/users/{$1}/debitCards", loginRequired = true)
public class DebitCardRequest extends BaseApiRequest {
    String cardInfo;
    boolean isDefault;
    String bankName;
    String bankPicUrl;
    String cardId;
    int deductLimit;

    /**
     * The user id is read once, at construction, so a later change in UserInfoProvider does not
     * reach this instance's path.
     */
    public DebitCardRequest() {
        getUrlPlaceholders().add(UserInfoProvider.getInstance().getUserId());
    }

    public DebitCardRequest buildParams() {
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
        return this;
    }

    @Override
    public boolean equals(Object o) {
        // Another DebitCardRequest is compared by cardId alone, so cards with the same id but a
        // different bank or limit are equal; the other object's cardId must be non-null or this
        // throws. Anything else falls back to BaseApiRequest's equals.
        return (o instanceof DebitCardRequest) ?
                ((DebitCardRequest) o).getCardId().equals(getCardId()) :
                super.equals(o);
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankPicUrl() {
        return bankPicUrl;
    }

    public String getCardId() {
        return cardId;
    }

    public String getCardInfo() {
        return cardInfo;
    }

    public int getDeductLimit() {
        return deductLimit;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankPicUrl(String bankPicUrl) {
        this.bankPicUrl = bankPicUrl;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public void setCardInfo(String cardInfo) {
        this.cardInfo = cardInfo;
    }

    public void setDeductLimit(int deductLimit) {
        this.deductLimit = deductLimit;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    @Override
    public String toString() {
        // bankPicUrl is left out of this text.
        return "cardInfo = " + cardInfo +
                ",isDefault = " + isDefault +
                ",cardId= " + cardId +
                ",bankName =" + bankName +
                ",deductLimit =" + deductLimit;
    }

}
