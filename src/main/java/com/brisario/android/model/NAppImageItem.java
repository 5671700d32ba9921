/*
 * Image entry holding an id, a thumbnail path, a full path and a selection flag that defaults to
 * false.
 */
package com.brisario.android.model;

public class NAppImageItem extends NAppBean {

    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;
}
