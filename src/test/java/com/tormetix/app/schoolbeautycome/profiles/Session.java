/*
 * Helpers that send REST calls as whoever TestBackend has signed in, through the app's
 * RetrofitService, and hand each callback to TestBackend.call.
 */
package com.tormetix.app.schoolbeautycome.profiles;

import com.tormetix.app.schoolbeautycome.TestBackend;
import com.tormetix.app.schoolbeautycome.bean.FollowEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;

/** REST calls of the signed-in user (TestBackend.logIn signs in) through the app's client. */
final class Session {

    private Session() {
    }

    /** The signed-in user follows (1) or unfollows (0) the user. */
    static void follow(String userId, int follow) {
        // The reply is dropped. The explicit type argument fixes the callback's type, since an
        // unused result gives the compiler nothing to infer it from.
        TestBackend.<FollowEntity>call(cb -> RetrofitService.getInstance().setFollow(userId, follow, cb));
    }

    static UserEntity currentUser() {
        return TestBackend.call(cb -> RetrofitService.getInstance().getCurrentUser(cb));
    }
}
