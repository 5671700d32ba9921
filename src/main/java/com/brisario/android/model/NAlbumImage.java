package com.brisario.android.model;

/**
 * Album image; ids default to "0" and addresses to an empty string when absent.
 */
public class NAlbumImage extends NAppBean {
    private static final long serialVersionUID = 1L;

    private String small = "";// 小图地址
    private String original = "";// 大图地址
    private String albumsid = "0";// 所属系列编号
    private String imageid = "0";// 图片编号
    private String photoid = "0";// 照片编号
    private String workid = "0";// 作品编号
    private String content = "";// 作品描述

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getOriginal() {
        return original;
    }

    public void setOriginal(String original) {
        this.original = original;
    }

    public String getAlbumsid() {
        return albumsid;
    }

    public void setAlbumsid(String albumsid) {
        this.albumsid = albumsid;
    }

    public String getImageid() {
        return imageid;
    }

    public void setImageid(String imageid) {
        this.imageid = imageid;
    }

    public String getPhotoid() {
        return photoid;
    }

    public void setPhotoid(String photoid) {
        this.photoid = photoid;
    }

    public String getWorkid() {
        return workid;
    }

    public void setWorkid(String workid) {
        this.workid = workid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
