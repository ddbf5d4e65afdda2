package cn.solleza.projectfoundation.model3;

/**
 * Holds a name and value pair as given, with either one possibly null.
 */
public class NameValue {
    public String name;
    public String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
