/*
 * Holder of the praise flag returned after a praise or its withdrawal.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * Reply of a praise: praise is 1 when now praised, 0 when withdrawn.
 */
public class PraiseEntity {

    private int praise;

    public int getPraise() {
        return praise;
    }
}
