package cn.solleza.projectfoundation.model3;

/**
 * Holds a name and value pair as given, with either one possibly null.
 */
public class KeyValue {
    public String name;
    public String value;

    public KeyValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
