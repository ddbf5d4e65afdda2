package cn.solleza.projectfoundation.model3;

/**
 * Mutable holder for one public enabled flag, set at construction.
 */
public class Banner {
    public boolean enabled;

    public Banner(boolean enabled) {
        this.enabled = enabled;
    }
}
