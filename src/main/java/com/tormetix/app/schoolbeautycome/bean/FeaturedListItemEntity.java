/*
 * Groups a category name with a list of LiveEntity items. It implements Parcelable so the pair can
 * be handed between screens in one piece.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * A live category and its lives; also the reply of /api/live/recommend/.
 */
public class FeaturedListItemEntity implements Parcelable {

    private String category;
    private ArrayList<LiveEntity> items;

    public FeaturedListItemEntity() {
    }

    public String getCategory() {
        return category;
    }

    public ArrayList<LiveEntity> getItems() {
        return items;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.category);
        // writeTypedList writes each LiveEntity through its own writeToParcel, and the read side
        // rebuilds them with LiveEntity.CREATOR. The order, category then items, must stay the
        // same on both sides.
        dest.writeTypedList(this.items);
    }

    protected FeaturedListItemEntity(Parcel in) {
        this.category = in.readString();
        this.items = in.createTypedArrayList(LiveEntity.CREATOR);
    }

    public static final Creator<FeaturedListItemEntity> CREATOR = new Creator<FeaturedListItemEntity>() {
        @Override
        public FeaturedListItemEntity createFromParcel(Parcel in) {
            return new FeaturedListItemEntity(in);
        }

        @Override
        public FeaturedListItemEntity[] newArray(int size) {
            return new FeaturedListItemEntity[size];
        }
    };
}
