package cn.solleza.foundation.model;

/**
 * 请求参数键值对,enabled为true时值需加密.
 */
public class NamedValue {
    /**
     * Public mutable fields. The constructor stores its arguments without checks.
     */
    public String key;
    public Object value;
    public boolean enabled;

    public NamedValue(String key, Object value, boolean enabled) {
        this.key = key;
        this.value = value;
        this.enabled = enabled;
    }
}
