package com.ixlevia.items;

import java.io.Serializable;

/**
 * One slide of the home screen's slider: a title, a banner image and the link it opens.
 */
public class SlideItem implements Serializable {

    private String name;
    private String image;
    private String link;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
