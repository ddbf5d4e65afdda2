package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * defaultFlag is a primitive and reads 0 when never set.
 */
public class FinancePeriod implements Serializable {
    private String name;
    private String code;
    private int defaultFlag;

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}
