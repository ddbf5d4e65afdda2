package cn.solleza.projectfoundation.model3;

import cn.solleza.projectfoundation.fund.MonetaryFundProduct;

/**
 * Public field holding the given MonetaryFundProduct reference unchanged.
 */
public class ValueHolder {
    public MonetaryFundProduct value;

    public ValueHolder(MonetaryFundProduct value) {
        this.value = value;
    }
}
