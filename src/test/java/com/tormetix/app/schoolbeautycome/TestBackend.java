/*
 * Shares one BackendServer among all tests and runs the app's asynchronous REST calls to
 * completion. answer hands a callback to a request and idles the main looper through await until
 * the callback fires. call adds failure on an error or an empty value. logIn and logOut set and
 * clear the session state the app keeps. start must run before any request, since it sets the
 * system properties that carry the server's URL.
 */
package com.tormetix.app.schoolbeautycome;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tormetix.app.schoolbeautycome.bean.LoginInfoEntity;
import com.tormetix.app.schoolbeautycome.bean.UserEntity;
import com.tormetix.app.schoolbeautycome.network.RetrofitService;
import com.tormetix.app.schoolbeautycome.network.cookie.PersistentCookieStore;

import backend.BackendServer;

import java.util.concurrent.Callable;
import java.util.function.Consumer;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend replacement once per test JVM and points the app (REST and Qiniu uploads) at it;
 * blocking calls through the app's REST client, and signing in and out as the app does.
 */
public final class TestBackend {

    /**
     * Created by the first start and kept for the life of the JVM; start is synchronized, so
     * concurrent first calls build only one server.
     */
    private static BackendServer server;

    private TestBackend() {
    }

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                // Port 0 lets the server take any free port, and the URL it reports is the one
                // published below. A failure to start becomes an AssertionError, so callers need
                // not declare exceptions.
                server = BackendServer.start(0);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            System.setProperty("schoolbeauty.api", server.url());
            System.setProperty("schoolbeauty.upload", server.url());
        }
        return server;
    }

    /** Runs the main looper until the condition holds (network callbacks arrive there), or fails after 10 s. */
    public static void await(String what, Callable<Boolean> condition) {
        // The deadline is taken once, so the whole wait, not each round, is capped at 10 s.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Idling the main looper before each check runs the callbacks queued there. The
                // condition is checked before the deadline, so one that holds on the last round
                // still passes.
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is not an Exception, so it passes the
                    // catches below unchanged; they wrap only interruption and exceptions thrown
                    // by the condition.
                    fail("timed out waiting for " + what);
                }
                Thread.sleep(10);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The answer to one call through the app's REST client: its value, or its error. */
    public static final class Answer<T> implements Callback<T> {
        public T value;
        public RetrofitError error;
        public Response response;
        /**
         * Set last in both callbacks, after the value or error it signals; answer polls it.
         */
        private boolean done;

        @Override
        public void success(T value, Response response) {
            this.value = value;
            this.response = response;
            done = true;
        }

        @Override
        public void failure(RetrofitError error) {
            this.error = error;
            // The failure's response is kept too, so a test can read the HTTP status of a refused
            // call; it is null when no response arrived.
            response = error.getResponse();
            done = true;
        }
    }

    /** Sends one call through the app's REST client and waits for its answer on the main looper. */
    public static <T> Answer<T> answer(Consumer<Callback<T>> request) {
        Answer<T> answer = new Answer<>();
        request.accept(answer);
        await("the backend", () -> answer.done);
        return answer;
    }

    /** One call through the app's REST client, waited for; a RetrofitError or an empty answer fails the test. */
    public static <T> T call(Consumer<Callback<T>> request) {
        Answer<T> answer = answer(request);
        // The error is checked before the value, so a failed call reports its RetrofitError rather
        // than an empty answer.
        if (answer.error != null) {
            throw new AssertionError(answer.error);
        }
        assertNotNull("an empty answer", answer.value);
        return answer.value;
    }

    /** The text of the TextView with the id under root (an activity's decor view, a row or a cell). */
    public static String text(View root, int id) {
        // The view with this id must be a TextView under root; otherwise the cast or the null
        // lookup fails the test with an exception.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Signs in through the app's REST client (the session cookie) and keeps the user in the application, as LoginActivity does. */
    public static UserEntity logIn(String phone, String password) {
        // start comes first, so the login goes to the shared server even when no test started it.
        start();
        LoginInfoEntity info = call(cb -> RetrofitService.getInstance().loginByCredentials(phone, password, cb));
        AppApplication.getInstance().setUserEntity(info.getUser_info());
        AppApplication.getInstance().setIs_login(true);
        return info.getUser_info();
    }

    /** Signs out of the app and the backend session (the cookie store outlives a test). */
    public static void logOut() {
        // The cookies are removed first, ending the server session, and then the user and login
        // flag kept in AppApplication are cleared.
        PersistentCookieStore.getInstance(AppApplication.getInstance()).removeAll();
        AppApplication.getInstance().setUserEntity(null);
        AppApplication.getInstance().setIs_login(false);
    }
}
