package cn.solleza.projectfoundation.model3;

/**
 * Stores the given array reference as is, so writes through it affect every holder.
 */
public class BinaryPayload {
    public String name;
    public byte[] data;

    public BinaryPayload(String name, byte[] data) {
        this.name = name;
        this.data = data;
    }
}
