/*
 * Requests the lending summary with a GET carrying the uid and sessionId from UserInfoProvider,
 * and maps the reply onto Gson fields: available limit, debit card details, fee and discount
 * rates, dates, the user's credit cards and the coupons on offer. Each coupon keeps its use
 * conditions as a JSON string; getConditions turns that string into LoanStage objects on first use
 * and caches them, and matchesConditions checks a proposed amount and stage count against them.
 * The nested classes give those lists their shape for Gson.
 */
package cn.solleza.projectfoundation.loan;

import android.text.TextUtils;

import cn.solleza.projectfoundation.annotation.ApiRequest;
import cn.solleza.projectfoundation.network.BaseApiRequest;
import cn.solleza.projectfoundation.channel.UserInfoProvider;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

@ApiRequest(method = "GET", path = "/clientface/f/loan/lendSpreadsheetInfo", loginRequired = true)
public class LendSpreadsheetRequest extends BaseApiRequest {
    @SerializedName("availableLimit")
    private int availableLimit;
    @SerializedName("compareFeeRate")
    private String compareFeeRate;
    /**
     * coupons and creditCardList have no initial value, so their getters return null when the
     * reply lacks the key; check for null before iterating.
     */
    @SerializedName("coupons")
    private List<CouponItem> coupons;
    @SerializedName("creditCardList")
    private List<CreditCardItem> creditCardList;
    @SerializedName("debitCardBankName")
    private String debitCardBankName;
    @SerializedName("debitCardBoundFlag")
    private int debitCardBoundFlag;
    @SerializedName("debitCardInfo")
    private String debitCardInfo;
    @SerializedName("debitCardLogo")
    private String debitCardLogo;
    @SerializedName("debitShortNo")
    private String debitShortNo;
    /**
     * Missing rates stay at 0.0, which the getters cannot tell apart from a real zero.
     */
    @SerializedName("discountRate12")
    private double discountRate12;
    @SerializedName("discountRate3")
    private double discountRate3;
    @SerializedName("discountRate6")
    private double discountRate6;
    @SerializedName("feeRate12")
    private double feeRate12;
    @SerializedName("feeRate3")
    private double feeRate3;
    @SerializedName("feeRate6")
    private double feeRate6;
    @SerializedName("firstRepayDate")
    private String firstRepayDate;
    @SerializedName("lendDate")
    private String lendDate;

    public LendSpreadsheetRequest() {
    }

    /**
     * Both values are read from UserInfoProvider when this runs; neither is checked, so an empty
     * or null value is passed to addParams as is.
     */
    public LendSpreadsheetRequest buildParams() {
        addParams("uid", UserInfoProvider.getInstance().getUserId());
        addParams("sessionId", UserInfoProvider.getInstance().getSessionId());
        return this;
    }

    public int getAvailableLimit() {
        return availableLimit;
    }

    public String getCompareFeeRate() {
        return compareFeeRate;
    }

    public List<CouponItem> getCoupons() {
        return coupons;
    }

    public List<CreditCardItem> getCreditCardList() {
        return creditCardList;
    }

    public String getDebitCardBankName() {
        return debitCardBankName;
    }

    public int getDebitCardBoundFlag() {
        return debitCardBoundFlag;
    }

    public String getDebitCardInfo() {
        return debitCardInfo;
    }

    public String getDebitCardLogo() {
        return debitCardLogo;
    }

    public String getDebitShortNo() {
        return debitShortNo;
    }

    public double getDiscountRate12() {
        return discountRate12;
    }

    public double getDiscountRate3() {
        return discountRate3;
    }

    public double getDiscountRate6() {
        return discountRate6;
    }

    public double getFeeRate12() {
        return feeRate12;
    }

    public double getFeeRate3() {
        return feeRate3;
    }

    public double getFeeRate6() {
        return feeRate6;
    }

    public String getFirstRepayDate() {
        return firstRepayDate;
    }

    public String getLendDate() {
        return lendDate;
    }

    public void setAvailableLimit(int availableLimit) {
        this.availableLimit = availableLimit;
    }

    public void setCompareFeeRate(String compareFeeRate) {
        this.compareFeeRate = compareFeeRate;
    }

    public void setCoupons(List<CouponItem> coupons) {
        this.coupons = coupons;
    }

    public void setCreditCardList(List<CreditCardItem> creditCardList) {
        this.creditCardList = creditCardList;
    }

    public void setDebitCardBankName(String debitCardBankName) {
        this.debitCardBankName = debitCardBankName;
    }

    public void setDebitCardBoundFlag(int debitCardBoundFlag) {
        this.debitCardBoundFlag = debitCardBoundFlag;
    }

    public void setDebitCardInfo(String debitCardInfo) {
        this.debitCardInfo = debitCardInfo;
    }

    public void setDebitCardLogo(String debitCardLogo) {
        this.debitCardLogo = debitCardLogo;
    }

    public void setDebitShortNo(String debitShortNo) {
        this.debitShortNo = debitShortNo;
    }

    public void setDiscountRate12(double discountRate12) {
        this.discountRate12 = discountRate12;
    }

    public void setDiscountRate3(double discountRate3) {
        this.discountRate3 = discountRate3;
    }

    public void setDiscountRate6(double discountRate6) {
        this.discountRate6 = discountRate6;
    }

    public void setFeeRate12(double feeRate12) {
        this.feeRate12 = feeRate12;
    }

    public void setFeeRate3(double feeRate3) {
        this.feeRate3 = feeRate3;
    }

    public void setFeeRate6(int feeRate6) {
        this.feeRate6 = feeRate6;
    }

    public void setFirstRepayDate(String firstRepayDate) {
        this.firstRepayDate = firstRepayDate;
    }

    public void setLendDate(String lendDate) {
        this.lendDate = lendDate;
    }

    public static class CreditCardItem {
        @SerializedName("bankName")
        private String bankName;
        @SerializedName("cardId")
        private String cardId;
        @SerializedName("cardInfo")
        private String cardInfo;
        @SerializedName("creditCardLogo")
        private String creditCardLogo;
        @SerializedName("isDefault")
        private boolean isDefault;

        public String getBankName() {
            return bankName;
        }

        public String getCardId() {
            return cardId;
        }

        public String getCardInfo() {
            return cardInfo;
        }

        public String getCreditCardLogo() {
            return creditCardLogo;
        }

        public boolean isDefault() {
            return isDefault;
        }
    }

    // One use condition of a coupon: minimum loan amount and minimum number of stages.
    public static class LoanStage {
        /**
         * Both thresholds default to 0 when a JSON element lacks them, so that part of the check
         * is met by any non-negative amount or stage count.
         */
        @SerializedName("minLoan")
        private int minLoan;
        @SerializedName("minStages")
        private int minStages;

        public int getMinLoan() {
            return minLoan;
        }

        public int getMinStages() {
            return minStages;
        }
    }

    public static class CouponItem {
        /**
         * Starts null and is set by getConditions from useConditions; once set, later calls return
         * the same list.
         */
        @Expose
        private List<LoanStage> conditions;
        @SerializedName("couponId")
        private String couponId;
        @SerializedName("desp")
        private String desp;
        @SerializedName("effectiveTimeslot")
        private String effectiveTimeslot;
        @SerializedName("name")
        private String name;
        @SerializedName("type")
        private String type;
        /**
         * Holds the conditions as a JSON array string such as [{"minLoan":1000,"minStages":3}],
         * which getConditions parses.
         */
        @SerializedName("useConditions")
        private String useConditions;
        @SerializedName("value")
        private int value;

        public String getCouponId() {
            return couponId;
        }

        /**
         * Passes when there are no conditions, or when any single condition is met on both counts.
         * Example: conditions {minLoan 1000, minStages 3} and {minLoan 500, minStages 6}; 800 over
         * 6 stages fails the first (800 < 1000) but meets the second, so the result is true, while
         * 800 over 3 stages fails both and gives false.
         */
        public boolean matchesConditions(float applyAmount, int applyStage) {
            if (getConditions().isEmpty()) return true;

            for (LoanStage c : getConditions()) {
                // The int minLoan is widened to float to compare with applyAmount; both bounds are
                // inclusive, so 1000 against a minLoan of 1000 passes.
                if (applyAmount >= c.getMinLoan() && applyStage >= c.getMinStages()) {
                    return true;
                }
            }
            return false;
        }

        public String getDesp() {
            return desp;
        }

        public String getEffectiveTimeslot() {
            return effectiveTimeslot;
        }

        public String getName() {
            return name;
        }

        public String getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        // Parsed lazily from the JSON in useConditions.
        public List<LoanStage> getConditions() {
            // The null check makes the parse run once; an empty or null useConditions yields an
            // empty list, which matchesConditions treats as no restriction.
            if (conditions == null) {
                if (TextUtils.isEmpty(useConditions)) {
                    conditions = new ArrayList<>();
                } else {
                    // A TypeToken is needed because the target is the generic List<LoanStage>;
                    // malformed JSON makes Gson throw here and leaves conditions null, so the next
                    // call tries to parse again.
                    conditions = new Gson().fromJson(useConditions, new TypeToken<List<LoanStage>>() {
                    }.getType());
                }
            }
            return conditions;
        }
    }
}
