/*
 * Serializable holder for the title, text, link and image link of one share.
 */
package cn.solleza.caijiajia.sharelib;

import java.io.Serializable;

public class ShareContent implements Serializable {
    public String title;
    public String text;
    public String url;
    public String imageUrl;
}
