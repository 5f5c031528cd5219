/*
 * The fields have no setters or constructor, so only code that writes fields directly, such as a
 * reflective JSON parser, can fill them.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A banner item: type "h5" opens url, type "user" opens the profile of id; picture is the image shown.
 */
public class BannerEntity {

    private String id;
    private String type;
    private String url;
    private String picture;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }

    public String getPicture() {
        return picture;
    }
}
