// Stand-in for the Umeng socialize share image (nothing is shared, so the URL isn't kept).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage implements UMediaObject {

    public UMImage(Context context, String url) {
    }
}
