/*
 * Serializable image record whose width and height are stored as strings and parsed to ints only
 * when read. getProportion derives a height-to-width ratio from those parsed values and falls back
 * to a neutral ratio when they are unusable.
 */
package com.brisario.android.model;

import java.io.Serializable;

public class NImageIds extends NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;
    private String pic_url = "";
    private String pic_url_big = "";
    private String width = "0";
    private String height = "0";
    private String id = "0";

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }

    public String getPic_url_big() {
        return pic_url_big;
    }

    public void setPic_url_big(String pic_url_big) {
        this.pic_url_big = pic_url_big;
    }

    public int getWidth() {
        // Null, empty or non-numeric text such as "12px" gives 0 instead of throwing.
        int gotValue = 0;
        if (width != null && width.length() > 0) {
            try {
                gotValue = Integer.parseInt(width);
            } catch (Exception e) {
            }
        }
        return gotValue;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public int getHeight() {
        int gotValue = 0;
        if (height != null && height.length() > 0) {
            try {
                gotValue = Integer.parseInt(height);
            } catch (Exception e) {
            }
        }
        return gotValue;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public float getProportion() {
        if (getWidth() > 0 && getHeight() > 0) {
            // Casting before the division keeps the fraction, so width 200 and height 300 give 1.5
            // rather than 1.
            return (float) getHeight() / getWidth();
        }
        // Falls back to 1 when either dimension is missing, cannot be parsed or is not positive,
        // for example when width is still "0".
        return 1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
