package cn.solleza.projectfoundation.model3;

/**
 * Has no fields or methods. Instances differ only by their type.
 */
public class Notice {
}
