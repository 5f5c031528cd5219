package com.tormetix.app.schoolbeautycome.posts;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The posts group's test fixtures: a signed-in seed user, pictures on the device, blocking REST calls. */
final class Posts {

    private Posts() {
    }

    /** Signs in against the backend replacement and keeps the user in the application, as LoginActivity does. */
    static UserEntity logIn(String phone, String password) {
        TestBackend.start();
        LoginInfoEntity login = call(cb -> RetrofitService.getInstance().loginByCredentials(phone, password, cb));
        AppApplication.getInstance().setIs_login(true);
        AppApplication.getInstance().setUserEntity(login.getUser_info());
        return login.getUser_info();
    }

    static void logOut() {
        PersistentCookieStore.getInstance(RuntimeEnvironment.getApplication()).removeAll();
    }

    /** Runs a REST call of the app and waits for its answer. */
    static <T> T call(Consumer<Callback<T>> request) {
        final Object[] answer = new Object[1];
        request.accept(new Callback<T>() {
            @Override
            public void success(T t, Response response) {
                answer[0] = t;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        TestBackend.await("the REST answer", () -> answer[0] != null);
        if (answer[0] instanceof RetrofitError) {
            throw (RetrofitError) answer[0];
        }
        @SuppressWarnings("unchecked") T t = (T) answer[0];
        return t;
    }

    /** Writes count small PNG pictures and lists them in MediaStore as the device's images. */
    static String[] devicePictures(int count) throws IOException {
        String[] paths = new String[count];
        for (int i = 0; i < count; i++) {
            BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0xFF5A7D + i);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture" + i + ".png");
            ImageIO.write(image, "png", file);
            paths[i] = file.getAbsolutePath();
        }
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
            return in.readAllBytes();
        }
    }
}
