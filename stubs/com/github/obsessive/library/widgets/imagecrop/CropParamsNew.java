// Small working replacement of the obsessive UI library's crop settings with a free aspect ratio:
// the target file Uri and the aspect (aspectX:aspectY, square by default).
package com.github.obsessive.library.widgets.imagecrop;

import android.net.Uri;

public class CropParamsNew {

    public Uri uri;
    public int aspectX = 1;
    public int aspectY = 1;

    public CropParamsNew() {
        uri = CropHelper.newCropFileUri();
    }
}
