/*
 * Holder of the upload token reply, a single string read through its getter.
 */
package com.tormetix.app.schoolbeautycome.bean;

/**
 * Reply of /api/upload_token/: the upload token.
 */
public class UplodTokenEntity {

    private String uptoken;

    public String getUptoken() {
        return uptoken;
    }
}
