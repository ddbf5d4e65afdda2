package cn.solleza.projectfoundation.model3;

/**
 * count is a primitive int and reads 0 until assigned.
 */
public class Count {
    public int count;
}
