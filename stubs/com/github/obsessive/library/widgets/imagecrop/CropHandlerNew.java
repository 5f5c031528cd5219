// Small working replacement of the obsessive UI library's crop callbacks (free aspect crop).
package com.github.obsessive.library.widgets.imagecrop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandlerNew {

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParamsNew getCropParams();

    Activity getContext();
}
