package cn.solleza.projectfoundation.model3;

import cn.solleza.projectfoundation.fund.FundDetail;

/**
 * Public mutable field holding the given FundDetail reference unchanged.
 */
public class ConfigHolder {
    public FundDetail config;

    public ConfigHolder(FundDetail config) {
        this.config = config;
    }
}
