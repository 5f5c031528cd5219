// Stand-in for the Umeng socialize per-platform share content (nothing is shared, so nothing is kept).
package com.umeng.socialize.media;

public abstract class BaseShareContent implements UMediaObject {

    public void setShareContent(String content) {
    }

    public void setTitle(String title) {
    }

    public void setTargetUrl(String targetUrl) {
    }

    public void setShareImage(UMImage image) {
    }
}
