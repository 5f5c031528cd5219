/*
 * Test fixtures shared by the posts tests. devicePictures writes small PNG files into the app
 * cache and publishes their paths through DeviceImages, which is registered as the MediaStore
 * provider, so screens that query the device's images see exactly those files, in that order. The
 * paths live in a static field, so each call replaces what the previous one listed. served fetches
 * the whole body at a URL, letting tests compare what the backend stored with what was picked.
 */
package com.tormetix.app.schoolbeautycome.posts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/** The posts group's test fixtures: pictures on the device and the bytes the backend serves. */
final class Posts {

    private Posts() {
    }

    /** Writes count small PNG pictures and lists them in MediaStore as the device's images. */
    static String[] devicePictures(int count) throws IOException {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            // Each picture differs in its first pixel, so no two files share the same bytes and a
            // test can tell which one was uploaded.
            image.setRGB(0, 0, 0xFF5A7D + i);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + i + ".png");
            ImageIO.write(image, "png", file);
            paths[i] = file.getAbsolutePath();
        }
        // The provider reads paths on every query, so it lists whatever the latest call stored.
        DeviceImages.paths = paths;
        Robolectric.setupContentProvider(DeviceImages.class, MediaStore.AUTHORITY);
        return paths;
    }

    /** The device's media store: its images are the pictures devicePictures wrote. */
    public static class DeviceImages extends ContentProvider {
        static String[] paths = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection, selection and order and always answers with one DATA
            // column and one row per path; with no paths set the cursor is empty.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The bytes the backend replacement serves at url. */
    static byte[] served(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            // readAllBytes reads to the end of the stream, which try-with-resources then closes; a
            // failed connection surfaces as an IOException.
            return in.readAllBytes();
        }
    }
}
