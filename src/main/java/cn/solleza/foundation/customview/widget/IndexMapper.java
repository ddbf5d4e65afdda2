/*
 * Maps one int index to another through its single method, leaving the mapping rule to
 * implementers.
 */
package cn.solleza.foundation.customview.widget;

public interface IndexMapper {

    int mapIndex(int index);
}
