// Stand-in for the Umeng socialize platform list (the platforms the app names).
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, QQ, WEIXIN, WEIXIN_CIRCLE
}
