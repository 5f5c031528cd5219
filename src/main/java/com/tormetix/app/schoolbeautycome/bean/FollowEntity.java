/*
 * Carries only a follow flag, as an int with a getter.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * Reply of a follow/unfollow: follow is 1 when now following, else 0.
 */
public class FollowEntity {

    private int follow;

    public int getFollow() {
        return follow;
    }
}
