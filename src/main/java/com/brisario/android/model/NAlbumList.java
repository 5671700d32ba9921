/*
 * Serializable holder for three image arrays, lifes, works and photos, each paired with its own
 * more flag. The arrays stay null until their setters run, so callers must null-check them before
 * iterating. The inherited classType is set to "NAlbumList" when an instance is constructed.
 */
package com.brisario.android.model;

import java.io.Serializable;

public class NAlbumList extends NAppBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private NAlbumImage[] lifes;
    /**
     * Stays false unless setMorelifes is called, because nothing here derives it from the length
     * of lifes.
     */
    private boolean morelifes = false;
    private NAlbumImage[] works;
    private boolean moreworks = false;
    private NAlbumImage[] photos;
    private boolean morephotos = false;

    public NAlbumImage[] getLifes() {
        return lifes;
    }

    public void setLifes(NAlbumImage[] lifes) {
        this.lifes = lifes;
    }

    public boolean isMorelifes() {
        return morelifes;
    }

    public void setMorelifes(boolean morelifes) {
        this.morelifes = morelifes;
    }

    public boolean isMoreworks() {
        return moreworks;
    }

    public void setMoreworks(boolean moreworks) {
        this.moreworks = moreworks;
    }

    public boolean isMorephotos() {
        return morephotos;
    }

    public void setMorephotos(boolean morephotos) {
        this.morephotos = morephotos;
    }

    public NAlbumImage[] getWorks() {
        return works;
    }

    public void setWorks(NAlbumImage[] works) {
        this.works = works;
    }

    public NAlbumImage[] getPhotos() {
        return photos;
    }

    public void setPhotos(NAlbumImage[] photos) {
        this.photos = photos;
    }

}
