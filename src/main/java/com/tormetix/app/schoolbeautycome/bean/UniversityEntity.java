/*
 * Holder of a school's name and logo plus the user's department in it, usable both as a Parcelable
 * and through Java serialization. Parceling writes name and logo as strings, then the nested
 * DepartmentEntity through writeParcelable; the Parcel constructor reads them back in that order
 * and finds the nested CREATOR through DepartmentEntity's class loader.
 */
package com.tormetix.app.schoolbeautycome.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A school, with the user's department in it; Serializable too, since the stored UserEntity
 * holds one.
 */
public class UniversityEntity implements Parcelable, Serializable {

    private String name;
    private String logo;
    /**
     * May be null; writeParcelable and readParcelable carry a null through as null.
     */
    private DepartmentEntity department;

    public UniversityEntity() {
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public DepartmentEntity getDepartment() {
        return department;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeString(this.logo);
        // writeParcelable stores the nested class name with its data, so the reader can find the
        // right CREATOR.
        dest.writeParcelable(this.department, flags);
    }

    /**
     * Reads name, logo, then the department, matching writeToParcel.
     */
    protected UniversityEntity(Parcel in) {
        this.name = in.readString();
        this.logo = in.readString();
        // The class loader lets readParcelable resolve DepartmentEntity's CREATOR by name.
        this.department = in.readParcelable(DepartmentEntity.class.getClassLoader());
    }

    public static final Creator<UniversityEntity> CREATOR = new Creator<UniversityEntity>() {
        @Override
        public UniversityEntity createFromParcel(Parcel in) {
            return new UniversityEntity(in);
        }

        @Override
        public UniversityEntity[] newArray(int size) {
            return new UniversityEntity[size];
        }
    };

    /**
     * The department within the school (JSON "department").
     */
    public static class DepartmentEntity implements Parcelable, Serializable {

        /**
         * The only field; both the Parcel form and the Java serialized form carry just this name.
         */
        private String name;

        public DepartmentEntity() {
        }

        public String getName() {
            return name;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // A single string; the Parcel constructor below reads exactly one back.
            dest.writeString(this.name);
        }

        protected DepartmentEntity(Parcel in) {
            this.name = in.readString();
        }

        public static final Creator<DepartmentEntity> CREATOR = new Creator<DepartmentEntity>() {
            @Override
            public DepartmentEntity createFromParcel(Parcel in) {
                return new DepartmentEntity(in);
            }

            @Override
            public DepartmentEntity[] newArray(int size) {
                return new DepartmentEntity[size];
            }
        };
    }
}
