/*
 * Common status and message fields that reply types share; an instance whose status is never set
 * holds 0, the success value.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * Base of the replies: status 0 is success, msg the text to show.
 */
public class NetBaseEntity {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }
}
