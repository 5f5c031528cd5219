/*
 * A pair of id and name strings, built either empty or through the two-argument constructor. No
 * setters exist, so it never changes afterwards.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * An id and a name, for tabs and categories.
 */
public class BaseEntity {

    private String id;
    private String name;

    public BaseEntity() {
    }

    public BaseEntity(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
