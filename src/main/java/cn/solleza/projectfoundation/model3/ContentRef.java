package cn.solleza.projectfoundation.model3;

/**
 * attachment is typed Object, so readers must cast it themselves.
 */
public class ContentRef {
    public Object attachment;
    public String title;
}
