// Small working replacement of the obsessive UI library's crop flow for CropHandlerNew: the same
// as CropHelper, cropping to the params' aspectX:aspectY.
package com.github.obsessive.library.widgets.imagecrop;

import android.content.Intent;
import android.net.Uri;

public class CropHelperNew {

    private CropHelperNew() {
    }

    /**
     * The params argument is ignored, as in CropHelper.buildCropFromGalleryIntent. The aspect from
     * params is applied only later, in handleResult.
     */
    public static Intent buildCropFromGalleryIntent(CropParamsNew params) {
        return CropHelper.galleryIntent();
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return CropHelper.buildCaptureIntent(uri);
    }

    public static boolean clearCachedCropFile(Uri uri) {
        return CropHelper.clearCachedCropFile(uri);
    }

    public static void handleResult(CropHandlerNew handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != CropHelper.REQUEST_CROP && requestCode != CropHelper.REQUEST_CAMERA)) {
            return;
        }
        if (resultCode != android.app.Activity.RESULT_OK) {
            handler.onCropCancel();
            return;
        }
        CropParamsNew params = handler.getCropParams();
        if (params == null || params.uri == null) {
            handler.onCropFailed("no crop target");
            return;
        }
        Uri source = requestCode == CropHelper.REQUEST_CROP ? (data == null ? null : data.getData()) : params.uri;
        String error = CropHelper.crop(handler.getContext(), source, params.uri, params.aspectX, params.aspectY);
        if (error == null) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.onCropFailed(error);
        }
    }
}
