// Stand-in for the Umeng socialize share media type.
package com.umeng.socialize.media;

public interface UMediaObject {
}
