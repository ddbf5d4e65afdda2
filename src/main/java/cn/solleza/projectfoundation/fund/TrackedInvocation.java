package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Yield and its description are separate strings, with productCode naming the product shown for
 * the topic.
 */
public class TrackedInvocation implements Serializable {
    private String topicId;
    private String topicName;
    private String topicDesc;
    private String productName;
    private String productCode;
    private String productYield;
    private String productYieldDesc;
    private String accountType;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductYield() {
        return productYield;
    }

    public String getProductYieldDesc() {
        return productYieldDesc;
    }

    public String getAccountType() {
        return accountType;
    }
}
