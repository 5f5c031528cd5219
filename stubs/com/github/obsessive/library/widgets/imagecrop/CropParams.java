// Small working replacement of the obsessive UI library's crop settings: the file Uri the picked
// or captured photo is cropped into (a square crop).
package com.github.obsessive.library.widgets.imagecrop;

import android.net.Uri;

public class CropParams {

    public Uri uri;

    public CropParams() {
        uri = CropHelper.newCropFileUri();
    }
}
