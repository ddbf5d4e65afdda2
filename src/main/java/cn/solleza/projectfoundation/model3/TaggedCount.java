package cn.solleza.projectfoundation.model3;

/**
 * Pairs a label with an int level, both stored at construction.
 */
public class TaggedCount {
    public String label;
    public int level;

    public TaggedCount(String label, int level) {
        this.label = label;
        this.level = level;
    }
}
