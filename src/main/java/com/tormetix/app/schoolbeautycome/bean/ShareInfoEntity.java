/*
 * Read-only holder of the data used to build a share: invite code, title, content and link.
 */
package com.tormetix.app.schoolbeautycome.bean;

public class ShareInfoEntity {

    private String invite_code;
    private String title;
    private String content;
    private String url;

    public String getInvite_code() {
        return invite_code;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
