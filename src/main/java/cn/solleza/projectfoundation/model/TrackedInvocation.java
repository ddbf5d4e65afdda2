package cn.solleza.projectfoundation.model;

import java.io.Serializable;

/**
 * Serializable record with getters only. Every field is null until deserialization assigns it.
 */
public class TrackedInvocation implements Serializable {
    private String id;
    private String type;
    private String displayName;
    private String accountName;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getAccountName() {
        return accountName;
    }
}
