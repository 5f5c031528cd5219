// Small working replacement of the obsessive UI library's crop flow: a gallery pick (request 127) or camera
// photo (128) is centre-cropped here to the aspect, at most MAX_SIDE px, into params.uri for the handler.
package com.github.obsessive.library.widgets.imagecrop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropHelper {

    public static final int REQUEST_CROP = 127;
    public static final int REQUEST_CAMERA = 128;

    private static final int MAX_SIDE = 800;

    private CropHelper() {
    }

    /**
     * The params argument is ignored here. The intent only picks an image and carries no crop or
     * output extras, and the picked picture is cropped later in handleResult. The library's
     * builder instead puts the params' crop settings and output Uri on the intent as extras.
     */
    public static Intent buildCropFromGalleryIntent(CropParams params) {
        return galleryIntent();
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    /** Deletes the file behind a crop Uri; true when a file was deleted. */
    public static boolean clearCachedCropFile(Uri uri) {
        if (uri == null || uri.getPath() == null) {
            return false;
        }
        File file = new File(uri.getPath());
        return file.exists() && file.delete();
    }

    public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
        if (handler == null || (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA)) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            handler.onCropCancel();
            return;
        }
        CropParams params = handler.getCropParams();
        if (params == null || params.uri == null) {
            handler.onCropFailed("no crop target");
            return;
        }
        Uri source = requestCode == REQUEST_CROP ? (data == null ? null : data.getData()) : params.uri;
        String error = crop(handler.getContext(), source, params.uri, 1, 1);
        if (error == null) {
            handler.onPhotoCropped(params.uri);
        } else {
            handler.onCropFailed(error);
        }
    }

    static Intent galleryIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
    }

    /** A new file Uri in the temporary directory (the app's cache directory on a device). */
    static Uri newCropFileUri() {
        File dir = new File(System.getProperty("java.io.tmpdir", "."));
        return Uri.fromFile(new File(dir, "crop_" + System.nanoTime() + ".jpg"));
    }

    /** Crops the centre of source to aspectX:aspectY into target (JPEG); null, or what went wrong. */
    static String crop(Context context, Uri source, Uri target, int aspectX, int aspectY) {
        if (source == null) {
            return "no picture";
        }
        Bitmap picture;
        try {
            picture = decode(context, source);
        } catch (IOException e) {
            return "can't read the picture: " + e.getMessage();
        }
        if (picture == null) {
            return "can't read the picture";
        }
        if (aspectX <= 0 || aspectY <= 0) {
            aspectX = 1;
            aspectY = 1;
        }
        int width = picture.getWidth();
        int height = picture.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        cropWidth = Math.max(1, cropWidth);
        cropHeight = Math.max(1, cropHeight);
        Bitmap cropped = Bitmap.createBitmap(picture, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(cropWidth, cropHeight));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.max(1, Math.round(cropWidth * scale)),
                    Math.max(1, Math.round(cropHeight * scale)), true);
        }
        File out = new File(target.getPath());
        File parent = out.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        OutputStream stream = null;
        try {
            stream = new FileOutputStream(out);
            if (!cropped.compress(Bitmap.CompressFormat.JPEG, 90, stream)) {
                return "can't write the cropped picture";
            }
        } catch (IOException e) {
            return "can't write the cropped picture: " + e.getMessage();
        } finally {
            closeQuietly(stream);
        }
        return null;
    }

    /** Decodes the picture, sampled down so that its longer side stays near 2 * MAX_SIDE. */
    private static Bitmap decode(Context context, Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(source);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            closeQuietly(in);
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (options.inSampleSize * 2) >= 2 * MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(source);
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            closeQuietly(in);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
