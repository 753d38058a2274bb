package com.valletec.chandaSchool.model;

/**
 * One page of the home screen's banner slideshow.
 */
public class BannerItem {
    private final String imageUrl;

    public BannerItem(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
