package cn.solleza.projectfoundation.model3;

public class Flag {
    public boolean value;

    /**
     * Leaves value false, the boolean default, until it is assigned.
     */
    public Flag() {
    }

    public Flag(boolean value) {
        this.value = value;
    }
}
