/*
 * Path of a picked image plus a selection flag, unselected by default.
 */
package com.brisario.android.model;

public class NAppPickImage {
    public NAppPickImage() {
    }

    public NAppPickImage(String path) {
        sdcardPath = path;
    }

    public String sdcardPath;
    public boolean isSeleted = false;
}
