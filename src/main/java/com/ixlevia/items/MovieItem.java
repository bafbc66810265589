/*
 * A plain data holder with one get/set pair per field and no checks in the setters, so any field a
 * loader never sets keeps its default: null for the Strings, 0 for id, false for isTv. Because it
 * is Serializable, a whole item can go into an Intent extra or an object stream.
 */
package com.ixlevia.items;

import java.io.Serializable;

/**
 * One movie as the lists, the detail screen and the favourites store it.
 */
public class MovieItem implements Serializable {

    /**
     * Kept as an int here but sent to DetailActivity as a String: the series adapter puts
     * String.valueOf(getId()) under "Id".
     */
    private int id;
    private String channelName;
    /**
     * A file name relative to ServerConst.IMAGE_PATH, not a full URL; the adapters prepend that
     * path when they load it. CategoryActivity fills it from "channel_thumbnail".
     */
    private String image;
    private String background;
    private String channelUrl;
    private String description;
    private String channelSubtitle;
    /**
     * Stored as the server's text, e.g. from "channel_rating", and never parsed to a number here.
     */
    private String channelRating;
    private String quality;
    private String channelTrailer;
    private boolean isTv;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public String getChannelUrl() {
        return channelUrl;
    }

    public void setChannelUrl(String channelUrl) {
        this.channelUrl = channelUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getChannelSubtitle() {
        return channelSubtitle;
    }

    public void setChannelSubtitle(String channelSubtitle) {
        this.channelSubtitle = channelSubtitle;
    }

    public String getChannelRating() {
        return channelRating;
    }

    public void setChannelRating(String channelRating) {
        this.channelRating = channelRating;
    }

    public String getQuality() {
        return quality;
    }

    public void setQuality(String quality) {
        this.quality = quality;
    }

    public String getChannelTrailer() {
        return channelTrailer;
    }

    public void setChannelTrailer(String channelTrailer) {
        this.channelTrailer = channelTrailer;
    }

    public void setIsTv(boolean isTv) {
        this.isTv = isTv;
    }
}
