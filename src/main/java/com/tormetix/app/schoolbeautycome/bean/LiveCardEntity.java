/*
 * Parcelable wrapper around one list of LiveEntity. writeToParcel writes the list with
 * writeTypedList, and the parcel constructor rebuilds it with createTypedArrayList and
 * LiveEntity.CREATOR, so a null list comes back as null.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class LiveCardEntity implements Parcelable {
    private List<LiveEntity> task_list;

    /**
     * Called by CREATOR.createFromParcel; what it reads must mirror what writeToParcel wrote.
     */
    protected LiveCardEntity(Parcel in) {
        task_list = in.createTypedArrayList(LiveEntity.CREATOR);
    }

    public static final Creator<LiveCardEntity> CREATOR = new Creator<LiveCardEntity>() {
        @Override
        public LiveCardEntity createFromParcel(Parcel in) {
            return new LiveCardEntity(in);
        }

        @Override
        public LiveCardEntity[] newArray(int size) {
            return new LiveCardEntity[size];
        }
    };

    public void setTask_list(List<LiveEntity> task_list) {
        this.task_list = task_list;
    }

    public List<LiveEntity> getTask_list() {
        return task_list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(task_list);
    }
}
