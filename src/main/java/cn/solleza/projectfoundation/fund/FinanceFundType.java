package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * defaultFlag is a primitive and reads 0 when never set.
 */
public class FinanceFundType implements Serializable {
    private String name;
    private String type;
    private int defaultFlag;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public int getDefaultFlag() {
        return defaultFlag;
    }
}
