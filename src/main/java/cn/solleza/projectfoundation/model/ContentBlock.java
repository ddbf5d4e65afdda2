/*
 * Public-field holder of a title, an InterceptorType detail and tags, with no accessors.
 */
package cn.solleza.projectfoundation.model;

import cn.solleza.projectfoundation.router.InterceptorType;

import java.util.List;

public class ContentBlock {
    public String title;
    public InterceptorType detail;

    public List<String> tags;
}
