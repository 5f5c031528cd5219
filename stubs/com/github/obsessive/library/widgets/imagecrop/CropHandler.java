// Small working replacement of the obsessive UI library's crop callbacks (square crop).
package com.github.obsessive.library.widgets.imagecrop;

import android.app.Activity;
import android.net.Uri;

public interface CropHandler {

    void onPhotoCropped(Uri uri);

    void onCropCancel();

    void onCropFailed(String message);

    CropParams getCropParams();

    Activity getContext();
}
