/*
 * Pairs a title with a count, where the count is kept as a string.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class FriendsEntity {

    private String title;
    private String count;

    public String getTitle() {
        return title;
    }

    public String getCount() {
        return count;
    }
}
