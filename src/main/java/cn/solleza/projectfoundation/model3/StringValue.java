package cn.solleza.projectfoundation.model3;

/**
 * Public mutable wrapper around one text string, possibly null.
 */
public class StringValue {
    public String text;

    public StringValue(String text) {
        this.text = text;
    }
}
