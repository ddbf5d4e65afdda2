package cn.solleza.projectfoundation.model3;

/**
 * Single public label string, null until assigned.
 */
public class Label {
    public String label;
}
