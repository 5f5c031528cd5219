/*
 * Parcelable holder of one headline picture: two URLs and the pixel size. Parceling writes the two
 * strings, then the two ints, and the Parcel constructor reads them back in exactly that order;
 * the size lets a view reserve space before the image loads.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picture of a headline: url is the thumbnail, url_large the full image.
 */
public class PictureEntity implements Parcelable {

    private String url;
    private String url_large;
    /**
     * Width and height default to 0 when never set, so code dividing by height to get an aspect
     * ratio has to handle 0.
     */
    private int width;
    private int height;

    public PictureEntity() {
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_large() {
        return url_large;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.url);
        dest.writeString(this.url_large);
        // The ints go after both strings; reading them in any other position would shift every
        // later value.
        dest.writeInt(this.width);
        dest.writeInt(this.height);
    }

    /**
     * Order is url, url_large, width, height, matching writeToParcel one for one.
     */
    protected PictureEntity(Parcel in) {
        this.url = in.readString();
        this.url_large = in.readString();
        this.width = in.readInt();
        this.height = in.readInt();
    }

    public static final Creator<PictureEntity> CREATOR = new Creator<PictureEntity>() {
        @Override
        public PictureEntity createFromParcel(Parcel in) {
            return new PictureEntity(in);
        }

        @Override
        public PictureEntity[] newArray(int size) {
            return new PictureEntity[size];
        }
    };
}
