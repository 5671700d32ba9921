/*
 * Serializable banner entry with id, title, link and image id. The link is stored raw and is
 * URL-decoded each time getHref is called.
 */
package com.brisario.android.model;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/*
 * 首页广告结果类
 */
public class NBannerAd extends NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String id = "0";
    private String title = "";
    private String href = ""; // 需进行UTF-8解码，跳转地址
    private String imageid = "";

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHref() {
        // 进行utf-8解码
        String gotString;
        try {
            // URLDecoder also turns '+' into a space, so a%2Bb+c becomes a+b c; a malformed %
            // escape throws IllegalArgumentException, which this catch does not handle.
            gotString = URLDecoder.decode(href, "utf-8");
        } catch (UnsupportedEncodingException e) {
            gotString = href;
        }
        return gotString;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }
}
