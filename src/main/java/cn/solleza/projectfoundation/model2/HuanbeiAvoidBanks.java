package cn.solleza.projectfoundation.model2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class HuanbeiAvoidBanks implements Serializable {
    private boolean enabled;
    /**
     * Starts as an empty list, so getBankNames returns non-null unless something later assigns
     * null.
     */
    private List<String> bankNames = new ArrayList<>();
    private String message;

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getBankNames() {
        return bankNames;
    }

    public String getMessage() {
        return message;
    }
}
