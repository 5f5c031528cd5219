/*
 * Holds the list of featured live items and makes it Parcelable. The list is written as a typed
 * list and rebuilt through FeaturedListItemEntity.CREATOR in the Parcel constructor, which is
 * reached through this class's own CREATOR.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class FeaturedEntity implements Parcelable {
    private ArrayList<FeaturedListItemEntity> lives;

    public ArrayList<FeaturedListItemEntity> getLives() {
        return lives;
    }

    public void setLives(ArrayList<FeaturedListItemEntity> featured) {
        this.lives = featured;
    }

    public FeaturedEntity() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes a null list as a length of -1, and createTypedArrayList turns that
        // back into null. A missing list therefore stays missing after the round trip, rather than
        // becoming empty.
        dest.writeTypedList(lives);
    }

    protected FeaturedEntity(Parcel in) {
        this.lives = in.createTypedArrayList(FeaturedListItemEntity.CREATOR);
    }

    public static final Parcelable.Creator<FeaturedEntity> CREATOR = new Parcelable.Creator<FeaturedEntity>() {
        @Override
        public FeaturedEntity createFromParcel(Parcel source) {
            return new FeaturedEntity(source);
        }

        @Override
        public FeaturedEntity[] newArray(int size) {
            return new FeaturedEntity[size];
        }
    };
}
