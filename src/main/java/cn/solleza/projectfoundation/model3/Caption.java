package cn.solleza.projectfoundation.model3;

public class Caption {
    public String primary;
    public String secondary;

    /**
     * This constructor leaves secondary null. Use the two-arg form to set both.
     */
    public Caption(String primary) {
        this.primary = primary;
    }

    public Caption(String primary, String secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
