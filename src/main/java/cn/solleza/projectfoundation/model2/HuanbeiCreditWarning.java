package cn.solleza.projectfoundation.model2;

import java.io.Serializable;

/**
 * enabled is a primitive boolean and reads false when never set.
 */
public class HuanbeiCreditWarning implements Serializable {
    private boolean enabled;
    private String title;
    private String message;

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
