package cn.solleza.projectfoundation.model3;

/**
 * Public mutable int position, fixed only until someone reassigns it.
 */
public class Position {
    public int position;

    public Position(int position) {
        this.position = position;
    }
}
