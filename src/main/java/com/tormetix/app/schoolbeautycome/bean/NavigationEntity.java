/*
 * Plain holder of one drawer row, pairing a drawable resource id and a label with a mutable type
 * string. Only type can change after construction.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * A drawer item (local, not JSON); a non-empty type shows its push dot.
 */
public class NavigationEntity {

    /**
     * A drawable resource id, passed straight to the view that draws the row.
     */
    private int iconResId;
    private String name;
    private String type;

    public NavigationEntity(int iconResId, String name, String type) {
        this.iconResId = iconResId;
        this.name = name;
        this.type = type;
    }

    public int getIconResId() {
        return iconResId;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * The only mutator, so after construction only the push-dot state can change, for example set
     * back to "" to hide it.
     */
    public void setType(String type) {
        this.type = type;
    }
}
