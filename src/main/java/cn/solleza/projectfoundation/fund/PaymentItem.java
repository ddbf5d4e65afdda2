package cn.solleza.projectfoundation.fund;

import java.io.Serializable;

/**
 * Every field, status and type included, is kept as a string.
 */
public class PaymentItem implements Serializable {
    private String title;
    private String description;
    private String status;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStatus() {
        return status;
    }

    public String getType() {
        return type;
    }
}
