package com.tormetix.app.schoolbeautycome.home;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.activity.HomeActivity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import org.robolectric.Robolectric;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** The home shell as the app opens it, signed in (through the app's REST client) or not. */
final class Home {

    private Home() {
    }

    static HomeActivity open(String phone, String password) {
        TestBackend.start();
        logout();
        AppApplication app = AppApplication.getInstance();
        if (phone != null) {
            LoginInfoEntity info = call(cb -> RetrofitService.getInstance().loginByCredentials(phone, password, cb));
            app.setUserEntity(info.getUser_info());
            app.is_login = true;
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    /** Signs out of the app and the backend session (the cookie store outlives a test). */
    static void logout() {
        PersistentCookieStore.getInstance(AppApplication.getInstance()).removeAll();
        AppApplication.getInstance().setUserEntity(null);
        AppApplication.getInstance().is_login = false;
    }

    /** As after the first-run guide (no guide timer left running after the test). */
    static void guideSeen() {
        AppApplication.getInstance().getSharedPreferences("first_pref", 0).edit().putBoolean("firstin_audition", false).commit();
    }

    interface Request<T> {
        void send(Callback<T> callback);
    }

    /** One call through the app's REST client, answered on the main looper. */
    static <T> T call(Request<T> request) {
        Object[] answer = new Object[1];
        request.send(new Callback<T>() {
            @Override
            public void success(T value, Response response) {
                answer[0] = value;
            }

            @Override
            public void failure(RetrofitError error) {
                answer[0] = error;
            }
        });
        TestBackend.await("the backend", () -> answer[0] != null);
        if (answer[0] instanceof RetrofitError) {
            throw new AssertionError((RetrofitError) answer[0]);
        }
        @SuppressWarnings("unchecked") T value = (T) answer[0];
        return value;
    }

    /** The view of the first fragment of that class (any depth) that is shown. */
    static <F extends Fragment> F fragment(HomeActivity home, Class<F> type) {
        for (Fragment f : all(home.getSupportFragmentManager().getFragments())) {
            if (type.isInstance(f) && f.getUserVisibleHint() && f.getView() != null) {
                return type.cast(f);
            }
        }
        return null;
    }

    private static java.util.List<Fragment> all(java.util.List<Fragment> list) {
        java.util.List<Fragment> out = new java.util.ArrayList<>();
        for (Fragment f : list) {
            out.add(f);
            out.addAll(all(f.getChildFragmentManager().getFragments()));
        }
        return out;
    }

    /** The list item (a row's view) bound at that adapter position, as the list would show it. */
    static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }
}
