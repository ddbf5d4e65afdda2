/*
 * A named numeric value from JSON; getLabel and getAmount are aliases that return the same name
 * and value as getName and getValue.
 */
package cn.solleza.projectfoundation.fund;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NameValue implements Serializable {
    @SerializedName("name")
    private String name;

    @SerializedName("value")
    private double value;

    public String getName() {
        return name;
    }

    public double getValue() {
        return value;
    }

    public String getLabel() {
        return name;
    }

    public double getAmount() {
        return value;
    }
}
