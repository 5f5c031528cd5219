/*
 * Holder of a replay's timeline: stars given per second and the list of replay events.
 */
package com.tormetix.app.schoolbeautycome.bean;

import java.util.HashMap;
import java.util.List;

/**
 * stars maps an epoch second (as text) to the stars given then.
 */
public class ReplayMessageEntity {

    /**
     * Keys are strings, so a lookup for second 1500 uses "1500", not the number.
     */
    private HashMap<String, Integer> stars;
    private List<ReplayEntity> reply;

    public HashMap<String, Integer> getStars() {
        return stars;
    }

    public List<ReplayEntity> getReply() {
        return reply;
    }
}
