package com.tormetix.app.schoolbeautycome.profiles;

import com.tormetix.app.schoolbeautycome.AppApplication;
import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/** Signs in through the app's REST client (the session cookie) and keeps the app's user as a login would. */
final class Session {

    private Session() {
    }

    static UserEntity login(String phone, String password) {
        TestBackend.start();
        LoginInfoEntity info = call(new Request<LoginInfoEntity>() {
            @Override
            public void send(Callback<LoginInfoEntity> callback) {
                RetrofitService.getInstance().loginByCredentials(phone, password, callback);
            }
        });
        AppApplication.getInstance().setUserEntity(info.getUser_info());
        AppApplication.getInstance().is_login = true;
        return info.getUser_info();
    }

    static void logout() {
        PersistentCookieStore.getInstance(AppApplication.getInstance()).removeAll();
        AppApplication.getInstance().setUserEntity(null);
        AppApplication.getInstance().is_login = false;
    }

    /** The signed-in user follows (1) or unfollows (0) the user. */
    static void follow(String userId, int follow) {
        call(new Request<FollowEntity>() {
            @Override
            public void send(Callback<FollowEntity> callback) {
                RetrofitService.getInstance().getFollow(userId, follow, callback);
            }
        });
    }

    static UserEntity currentUser() {
        return call(new Request<UserEntity>() {
            @Override
            public void send(Callback<UserEntity> callback) {
                RetrofitService.getInstance().getCurrentUser(callback);
            }
        });
    }

    interface Request<T> {
        void send(Callback<T> callback);
    }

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
}
